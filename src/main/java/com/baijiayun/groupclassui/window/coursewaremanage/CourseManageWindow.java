/*
 * Shows the courseware dialog, which has two tabs (back-end-bound files and local uploads), a
 * search box and two import buttons. Once the room is set up, subscribe feeds the room's document
 * list and its later changes into updateAllDocList. That method splits the documents into the two
 * lists and calls updateTabView, which picks showDocumentList and rebuilds the rows in
 * initContentWindow. Chosen file paths arrive on router subjects, are checked by extension and are
 * passed to the presenter. The presenter reports back through the CourseManageView methods, which
 * keep uploadDocQueue and the rows in step; startTranslate and uploadFailure post their work to
 * the view's thread.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.drawable.DrawableBuilder;
import com.baijiayun.groupclassui.drawable.StateListDrawableBuilder;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.util.Utils;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseManageWindow extends BaseWindow implements CourseManageView {

    private LinearLayout courseWareDocLayout;
    /**
     * Holds uploads that are running or have failed, keyed by local file path. A second upload of
     * the same path replaces the earlier entry, and rows are built for these entries only while
     * the local tab is shown.
     */
    private Map<String, UploadDocument> uploadDocQueue = new HashMap<>();
    /**
     * Decides which list is shown, the empty-state wording and whether the upload hint appears.
     * updateTabView sets both tabs' selected state from this flag.
     */
    private boolean isLocalFileTab = false;// 是否是本地文件 tab
    /**
     * In this class it is read only by showContent, to pick the "nothing found" text and to keep
     * the related-files title visible.
     */
    boolean isOnSearching = false;
    /**
     * Created with this window as its view; the constructor then hands it the router through
     * setRouter.
     */
    CourseManagePresenterContract presenter = new CourseManagePresenter(this);
    private List<LPDocListViewModel.DocModel> localDocumentList;//本地文档列表
    List<LPDocListViewModel.DocModel> relateDocumentList;// 已关联文档列表
    /**
     * Points at localDocumentList or relateDocumentList rather than a copy. updateAllDocList
     * clears and refills those two lists in place, so this reference stays valid across refreshes.
     */
    List<LPDocListViewModel.DocModel> showDocumentList;// 当前tab显示的文件列表

    @SuppressLint("ClickableViewAccessibility")
    public CourseManageWindow(@NonNull Context context) {
        super(context);
        presenter.setRouter(iRouter);

        // Both tab backgrounds are state lists built from these two drawables: filled with the
        // theme color when selected, outlined otherwise.
        Drawable selectedDrawable = new DrawableBuilder().solidColor(Utils.getColorFromThemeConfigByAttrId(context, R.attr.bjysc_live_product_color)).cornerRadius(DisplayUtils.dip2px(context, 12.0F)).build();
        Drawable unSelectedDrawable = new DrawableBuilder().strokeWidth(DisplayUtils.dip2px(context, 1.0F)).strokeColor(ContextCompat.getColor(context, R.color.bjysc_bg_stroke)).cornerRadius(DisplayUtils.dip2px(context, 12.0F)).build();

        courseWareDocLayout = (LinearLayout) $.id(R.id.window_course_ware_document_layout).view();
        // 设置背景
        $.id(R.id.window_course_container).view().setBackground(new DrawableBuilder().solidColor(Utils.getColorFromThemeConfigByAttrId(context, R.attr.bjysc_base_window_bg_color)).cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjysc_common_dialog_bg_radius)).build());

        // 关闭
        $.id(R.id.window_course_ware_close).clicked(v -> iRouter.getSubjectByKey(EventKey.CoursewareManageEnable).onNext(false));

        // 已关联文件
        $.id(R.id.window_course_ware_related_files_tab).clicked(v -> {
            isLocalFileTab = false;
            updateTabView();
        }).view().setBackground(new StateListDrawableBuilder().normal(unSelectedDrawable).selected(selectedDrawable).build());

        // 我的文件
        $.id(R.id.window_course_ware_my_files_tab).clicked(v -> {
            isLocalFileTab = true;
            updateTabView();
        }).view().setBackground(new StateListDrawableBuilder().normal(unSelectedDrawable).selected(selectedDrawable).build());
        // This starts the my-files tab as selected while isLocalFileTab is false; the first
        // updateTabView call resets both tabs from the flag.
        $.id(R.id.window_course_ware_my_files_tab).view().setSelected(true);

        // 搜索
        ((EditText) $.id(R.id.window_course_ware_searcher).view()).addTextChangedListener(new SearchTextWatcher(this));

        // 触摸列表时清除搜索框焦点
        $.id(R.id.window_course_ware_file_list_container).view().setOnTouchListener((v, event) -> {
            // Only ACTION_DOWN clears the search focus, so a scroll gesture does it once rather
            // than on every move.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                clearEditFocus($.id(R.id.window_course_ware_searcher).view());
            }
            // Passes the event on to the view's own handling, so touches still scroll and click as
            // usual.
            return v.onTouchEvent(event);
        });
        ((EditText) $.id(R.id.window_course_ware_searcher).view()).setOnEditorActionListener((v, actionId, event) -> {
            // Any editor action, such as Done, drops focus and hides the keyboard; returning true
            // consumes the action.
            clearEditFocus($.id(R.id.window_course_ware_searcher).view());
            return true;
        });

        $.id(R.id.window_course_ware_search_clear).clicked(v -> {
            clearEditFocus($.id(R.id.window_course_ware_searcher).view());
            // Focus is cleared before the text is emptied, so the keyboard closes even when the
            // box is already empty.
            $.id(R.id.window_course_ware_searcher).text("");
        });

        // 导入文件，区分静态课件和动态ppt
        $.id(R.id.window_course_ware_add_static_upload)
                .clicked(v -> iRouter.getSubjectByKey(EventKey.OpenSystemFile).onNext(0));
        // The 0 and 1 payloads on OpenSystemFile tell the static-courseware button apart from the
        // animated-PPT button.
        $.id(R.id.window_course_ware_add_anim_upload)
                .clicked(v -> iRouter.getSubjectByKey(EventKey.OpenSystemFile).onNext(1));
        // Both lists are still null here, so the first pass shows only the empty hint, worded for
        // the related tab.
        initContentWindow();
    }

    private boolean checkAnimFilePathValid(String filePath) {
        // The suffix test is case-sensitive: "a.pptx" passes, while "a.PPTX" and "a.key" fail. The
        // dot may appear anywhere in the path, not only before the suffix.
        return !TextUtils.isEmpty(filePath) && filePath.contains(".") && (filePath.endsWith("ppt") || filePath.endsWith("pptx"));
    }

    private boolean checkStaticFilePathValid(String filePath) {
        // webp is accepted here but not listed in isImageFile, so a .webp path goes to
        // sendPPTDocument rather than sendImageShape.
        return !TextUtils.isEmpty(filePath)
                && filePath.contains(".")
                && (filePath.endsWith("ppt")
                || filePath.endsWith("doc")
                || filePath.endsWith("pptx")
                || filePath.endsWith("pdf")
                || filePath.endsWith("docx")
                || filePath.endsWith("png")
                || filePath.endsWith("jpg")
                || filePath.endsWith("jpeg")
                || filePath.endsWith("webp")
                || filePath.endsWith("bmp"));
    }

    /**
     * 清除 EditText 的焦点并隐藏软键盘
     */
    private void clearEditFocus(View editText) {
        editText.clearFocus();
        if (editText instanceof EditText) {
            // The keyboard is hidden only when the view is an EditText; any other view just loses
            // focus.
            InputMethodManager imm = (InputMethodManager) getView().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 清空集合
     */
    private void clearList(List<LPDocListViewModel.DocModel> list) {
        // Null-tolerant because the lists are first created in updateAllDocList, which may never
        // run if the room never finishes setup.
        if (list != null) {
            list.clear();
        }
    }

    /**
     * Rebuilds every row from scratch. showContent(true) first removes all rows and shows the
     * empty hint; then a non-empty showDocumentList, or any queued upload on the local tab,
     * switches back to the list and adds fresh rows.
     */
    final void initContentWindow() {
        showContent(true);
        if (showDocumentList != null && showDocumentList.size() > 0) {
            showContent(false);
            for (LPDocListViewModel.DocModel docModel : showDocumentList) {
                courseWareDocLayout.addView(newDocumentItem(docModel));
            }
        }
        if (!uploadDocQueue.isEmpty()) {
            // On the local tab, upload rows are appended after the uploaded documents.
            if (isLocalFileTab) {
                showContent(false);
                for (UploadDocument document : uploadDocQueue.values()) {
                    courseWareDocLayout.addView(newDocumentItem(document));
                }
            } else {
                // 上传文件不显示在已关联列表中
                for (UploadDocument document : uploadDocQueue.values()) {
                    // Dropping the row reference makes updateUploadState change only the stored
                    // state, leaving rows that are no longer in the layout untouched.
                    document.fileItem = null;
                }
            }
        }
    }

    /**
     * 是否是图片文件
     */
    final boolean isImageFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        // The test is case-sensitive and excludes webp, so "a.JPG" and "a.webp" both return false.
        if (filePath.endsWith("png")
                || filePath.endsWith("jpg")
                || filePath.endsWith("jpeg")
                || filePath.endsWith("bmp")) {
            return true;
        }
        return false;
    }

    /**
     * 创建文件列表项
     */
    @SuppressLint("ClickableViewAccessibility")
    private <T> View newDocumentItem(T t) {
        // Any other type yields a bare item with no model and no click listener.
        CourseManageFileItem fileItem = new CourseManageFileItem(getView().getContext());
        if (t instanceof LPDocListViewModel.DocModel) {
            LPDocListViewModel.DocModel docModel = (LPDocListViewModel.DocModel) t;
            fileItem.initDocModel(docModel);
            fileItem.setOnItemClickListener(new DocItemClickListener(this, docModel));
        } else if (t instanceof UploadDocument) {
            UploadDocument uploadDocument = (UploadDocument) t;
            // Links the entry to its row so later state changes through updateUploadState reach
            // the screen.
            uploadDocument.fileItem = fileItem;
            fileItem.initDocModel(uploadDocument);
            fileItem.setOnItemClickListener(new UploadItemClickListener(this, uploadDocument));
        }
        // Touching any row also clears search focus, as touching the list container does.
        fileItem.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                clearEditFocus($.id(R.id.window_course_ware_searcher).view());
            }
            return v.onTouchEvent(event);
        });
        return fileItem;
    }

    /**
     * @param isShowEmpty 是否显示“空文件提示”
     */
    private void showContent(boolean isShowEmpty) {
        if (isShowEmpty) {
            $.id(R.id.window_course_ware_empty_file_container).visibility(View.VISIBLE);
            $.id(R.id.window_course_ware_empty_file_des).text(
                    isOnSearching ? "没有找到课件~" : (isLocalFileTab ? "还没有上传本地文件" : "课程没有关联文件"));
            $.id(R.id.window_course_ware_related_files_title_container).visibility(isOnSearching ? View.VISIBLE : View.GONE);
            $.id(R.id.window_course_ware_file_list_container).visibility(View.GONE);
            // Empties the layout, so every rebuild in initContentWindow starts with no rows.
            courseWareDocLayout.removeAllViews();
        } else {
            $.id(R.id.window_course_ware_empty_file_container).visibility(View.GONE);
            $.id(R.id.window_course_ware_file_list_container).visibility(View.VISIBLE);
            // On the local tab the title keeps whatever visibility the preceding showContent(true)
            // set: visible only while searching.
            if (!isLocalFileTab) {
                $.id(R.id.window_course_ware_related_files_title_container).visibility(View.VISIBLE);
            }
        }
    }

    private void subscribe() {
        // Reads the current snapshot first, so the lists fill even if no change event ever
        // arrives.
        updateAllDocList(iRouter.getLiveRoom().getDocListVM().getDocList());
        // Changes are moved to the main thread because they end in view rebuilds.
        compositeDisposable.add(iRouter.getLiveRoom().getDocListVM().getObservableOfDocListChanged().observeOn(AndroidSchedulers.mainThread()).subscribe(
                this::updateAllDocList));
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.UploadStaticPPTPath).ofType(String.class).subscribe(path -> {
            if (checkStaticFilePathValid(path)) {
                // An accepted image path goes to sendImageShape; every other accepted path is sent
                // as a non-animated PPT document.
                if (isImageFile(path)) {
                    presenter.sendImageShape(path);
                } else {
                    presenter.sendPPTDocument(path, false);
                }
            } else {
                showToast("上传文件格式不支持");
            }
        }));
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.UploadAnimPPTPath).ofType(String.class).subscribe(path -> {
            if (checkAnimFilePathValid(path)) {
                // Only ppt or pptx paths reach sendPPTDocument with the animated flag set.
                presenter.sendPPTDocument(path, true);
            } else {
                showToast("请上传ppt、pptx文件");
            }
        }));
    }

    private void updateAllDocList(List<LPDocListViewModel.DocModel> originDocList) {
        List<String> allKeys = new ArrayList<>();
        if (localDocumentList != null) {
            localDocumentList.clear();
        } else {
            localDocumentList = new ArrayList<>();
        }
        if (relateDocumentList != null) {
            relateDocumentList.clear();
        } else {
            relateDocumentList = new ArrayList<>();
        }

        for (LPDocListViewModel.DocModel docModel : originDocList) {
            // 去重
            if (!"0".equals(docModel.docId) && !allKeys.contains(docModel.docId)) {
                allKeys.add(docModel.docId);
                // bindSource 0 marks a document for the local tab; every other value goes to the
                // related tab.
                if (docModel.bindSource == 0) {
                    localDocumentList.add(docModel);
                } else {
                    relateDocumentList.add(docModel);
                }
            }
        }
        // Every list refresh also resets the tab view, which clears the search text and rebuilds
        // the rows.
        updateTabView();
    }

    private void updateTabView() {
        if (isLocalFileTab) {
            $.id(R.id.window_course_ware_my_file_upload_des_container).visibility(View.VISIBLE);
            $.id(R.id.window_course_ware_related_warning).text("您可以临时上传本地文件");
        } else {
            $.id(R.id.window_course_ware_my_file_upload_des_container).visibility(View.GONE);
            $.id(R.id.window_course_ware_related_warning).text("文件库内文件需要通过管理后台进行上传并关联课程");
        }
        $.id(R.id.window_course_ware_my_files_tab).view().setSelected(isLocalFileTab);
        $.id(R.id.window_course_ware_related_files_tab).view().setSelected(!isLocalFileTab);
        // Clears the search box on each tab switch and on each list refresh.
        $.id(R.id.window_course_ware_searcher).text("");
        clearEditFocus($.id(R.id.window_course_ware_searcher).view());
        showDocumentList = isLocalFileTab ? localDocumentList : relateDocumentList;
        initContentWindow();
    }

    /**
     * 更新本地上传文件的状态
     */
    private UploadDocument updateUploadState(String filePath, int status) {
        // Returns null for a path that is not in the queue and changes nothing in that case.
        UploadDocument document = uploadDocQueue.get(filePath);
        if (document != null) {
            document.state = status;
            // A row exists only while the local tab shows this upload; otherwise only the stored
            // state changes.
            if (document.fileItem != null) {
                document.fileItem.setFileState(document.state);
            }
        }
        return document;
    }

    @Override
    public void addUploadDocument(String filePath, boolean isAnim) {
        // New entries start uploading. startTranslate moves them to translating and translateFailure
        // to failed.
        uploadDocQueue.put(filePath, new UploadDocument(filePath, isAnim, CourseManageFileItem.FILE_STATE_UPLOADING));
        // Rebuilds at once, so the new upload row appears immediately when the local tab is
        // showing.
        initContentWindow();
    }

    @Override
    protected View onCreateView(Context context) {
        // Inflating against a throwaway FrameLayout without attaching gives the root its layout
        // parameters.
        return LayoutInflater.from(context).inflate(R.layout.window_courseware_manage, new FrameLayout(context), false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
        //清空一些列表
        clearList(showDocumentList);
        // showDocumentList points at one of these two lists, so clearing it clears that list as
        // well.
        clearList(relateDocumentList);
        clearList(localDocumentList);
        uploadDocQueue.clear();
    }

    @Override
    public boolean onRoomStatusChange(boolean isSetupSuccess) {
        // Subscriptions start only when the base class accepts the change and setup succeeded; the
        // method returns true either way.
        if (super.onRoomStatusChange(isSetupSuccess)) {
            if (isSetupSuccess) {
                subscribe();
            }
        }
        return true;
    }

    @Override
    protected boolean onTouchEvent(View view, MotionEvent event) {
        // A touch that starts outside the search box takes focus away from it.
        if (event.getAction() == MotionEvent.ACTION_DOWN && view.getId() != R.id.window_course_ware_searcher) {
            clearEditFocus($.id(R.id.window_course_ware_searcher).view());
        }
        return super.onTouchEvent(view, event);
    }

    @Override
    public void removeUploadDocument(String filePath) {
        // Even when the path is unknown, the list is still rebuilt.
        uploadDocQueue.remove(filePath);
        initContentWindow();
    }

    public void showToast(String message) {
        showToastMessage(message);
    }

    @Override
    public void startTranslate(String filePath) {
        // Posted to the view's message queue, so the state change runs on the UI thread after any
        // work already queued there.
        getView().post(() -> updateUploadState(filePath, CourseManageFileItem.FILE_STATE_TRANSLATING));
    }

    @Override
    public void translateFailure(String filePath, LPDocTranslateProgressModel progressModel) {
        // Marks the entry failed and keeps the transcoding result on it, then rebuilds the rows so
        // the failed row is recreated on the local tab.
        UploadDocument document = updateUploadState(filePath, CourseManageFileItem.FILE_STATE_TRANSLATE_FAILED);
        document.translateModel = progressModel;
        initContentWindow();
    }

    @Override
    public void uploadFailure(HttpException e, String filePath) {
        // The toast is posted to the UI thread; the upload row is removed separately through
        // removeUploadDocument.
        getView().post(() -> showToast(e.getMessage()));
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {

    }

    /**
     * This window ignores transcoding percentages, as it does upload percentages below.
     */
    @Override
    public void translateProgress(String filePath, int progress) {

    }

    @Override
    public void uploadProgress(String filePath, int progress) {

    }

    // 上传文件
    static class UploadDocument {
        String filePath;
        boolean isAnim;
        int state; // 文件状态
        /**
         * Null whenever the row is not in the layout, for example while the related tab is shown.
         */
        CourseManageFileItem fileItem;
        /**
         * Set only by translateFailure.
         */
        LPDocTranslateProgressModel translateModel;

        public UploadDocument(String filePath, boolean isAnim, int state) {
            this.filePath = filePath;
            this.isAnim = isAnim;
            this.state = state;
        }
    }

}
