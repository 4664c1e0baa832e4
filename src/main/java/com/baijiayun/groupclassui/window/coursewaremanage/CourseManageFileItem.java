/*
 * A list row for the courseware manager that shows one document. The document is either a file
 * already in the room's document list or a local file that is being uploaded and transcoded. The
 * caller fills the row through one of the two initDocModel overloads. initUploadSrc first picks
 * the widgets for a local upload or for a related file, and setFileState then narrows them by
 * upload state. Taps are forwarded to an IOnItemClickListener that the caller sets. Delete first
 * asks for confirmation, and tapping the failure text opens a popup that explains the error code.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.dialog.BaseAutoArrangePopupWindow;
import com.baijiayun.groupclassui.dialog.CommonDialog;
import com.baijiayun.groupclassui.drawable.DrawableBuilder;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.util.Utils;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class CourseManageFileItem extends RelativeLayout {
    /**
     * Upload states taken by setFileState: 0 means added, 1 uploading, 2 transcoding and -1
     * transcoding failed.
     */
    public static final int FILE_STATE_UPLOADING = 1;
    public static final int FILE_STATE_UPLOAD_SUCCESS = 0;
    public static final int FILE_STATE_TRANSLATING = 2;
    public static final int FILE_STATE_TRANSLATE_FAILED = -1;
    private ImageView ivIcon, ivUploadByNormal, ivReload, ivDelete, ivPlay;
    private TextView tvName, tvPath, tvState, tvType, tvFailedDes, tvSize;
    /**
     * isUploadFromLocal is written by initUploadSrc and read by initDocModel right after. isAnim
     * marks an animated PPT and decides the PPT icon and whether the normal-upload button can
     * appear.
     */
    private boolean isUploadFromLocal, isAnim;
    private Context mContext;
    private IOnItemClickListener onItemClickListener;
    private ErrorDesPopupWindow errorDesPopupWindow;
    private LinearLayout llFileDesContainer;
    /**
     * The transcoding result of an upload. Its fid is what delete and re-upload report, and its
     * errorType feeds the error popup and canReUpload. It is null for rows built from a DocModel.
     */
    private LPDocTranslateProgressModel errorModel;
    //可否重新上传
    private boolean canReUpload = false;

    /**
     * Only the Context constructor is public, so the row is built in code and inflates its own
     * layout.
     */
    public CourseManageFileItem(Context context) {
        this(context, null, 0);
    }

    private CourseManageFileItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set, inflate returns this item, so every lookup below searches inside
        // the row.
        View view = inflater.inflate(R.layout.course_manage_file_item, this, true);
        ivIcon = view.findViewById(R.id.course_file_item_icon);
        ivUploadByNormal = view.findViewById(R.id.course_file_item_upload_by_normal);
        ivReload = view.findViewById(R.id.course_file_item_re_upload);
        ivDelete = view.findViewById(R.id.course_file_item_delete);
        ivPlay = view.findViewById(R.id.course_file_item_play);
        llFileDesContainer = view.findViewById(R.id.course_file_item_des_container);
        tvName = view.findViewById(R.id.course_file_item_name);
        tvPath = view.findViewById(R.id.course_file_item_relate_path);
        tvState = view.findViewById(R.id.course_file_item_state);
        tvType = view.findViewById(R.id.course_file_item_type);
        tvFailedDes = view.findViewById(R.id.course_file_item_fail_dir);
        tvSize = view.findViewById(R.id.course_file_item_size);

        // Each handler checks the listener because it is set after construction. A tap before
        // setOnItemClickListener does nothing.
        ivPlay.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onPlay();
            }
        });
        ivDelete.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // Delete goes through the confirmation dialog. Without an error model there is no
                // fid to pass, and DocItemClickListener ignores the fid in any case.
                showDeleteConfirmDialog(errorModel == null ? "" : errorModel.fid);
            }
        });
        tvFailedDes.setOnClickListener(v -> {
            if (errorModel == null) {
                return;
            }
            // The popup is created on first use and reused. Its text is refreshed on every tap
            // from the current errorModel.
            if (errorDesPopupWindow == null) {
                errorDesPopupWindow = new ErrorDesPopupWindow(mContext);
            }
            // checkErrorType has a side effect here: it can also turn canReUpload on.
            errorDesPopupWindow.setErrorText(checkErrorType(errorModel.errorType));
            errorDesPopupWindow.show(tvFailedDes);
        });
        ivUploadByNormal.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onUploadByNormal();
            }
        });
        ivReload.setOnClickListener(v -> {
            // Re-upload needs the error model, because the failed upload is identified by its fid.
            if (onItemClickListener != null && errorModel != null) {
                onItemClickListener.onReUpload(errorModel.fid);
            }
        });
    }

    /**
     * Maps a transcoding error code to a message, with 未知错误 (unknown error) for any code not
     * listed. As a side effect, every code except 10011 (encrypted file) and 10012 (hidden pages,
     * resave as pptx) sets canReUpload to true. Nothing in the class clears it, so once set it
     * stays true for this row.
     */
    private String checkErrorType(int errorType) {
        if (errorType != 10012 && errorType != 10011) {
            canReUpload = true;
        }
        String text = "未知错误";
        switch (errorType) {
            case 10001:
                text = "下载文件失败";
                break;
            case 10002:
                text = "office转PDF失败";
                break;
            case 10003:
                text = "pdf转png失败";
                break;
            case 10004:
                text = "上传静态文件失败";
                break;
            case 10005:
                text = "动画转html失败";
                break;
            case 10006:
                text = "打包动画文件失败";
                break;
            case 10007:
                text = "压缩动画文件失败";
                break;
            case 10008:
                text = "上传动画压缩文件失败";
                break;
            case 10009:
                text = "上传动画html失败";
                break;
            case 10010:
                text = "转码失败";
                break;
            case 10011:
                text = "文件被加密，请上传非加密文件";
                break;
            case 10012:
                text = "请删除隐藏页或另存为pptx格式文件";
                break;
            default:
                break;
        }
        return text;
    }

    /**
     * Local uploads show the state text, delete, failure text, reload and normal-upload buttons.
     * Related files show the folder path, type label, play button and size. The description
     * container width comes from one of two dimensions to match.
     */
    private void initUploadSrc(boolean isUploadFromLocal) {
        this.isUploadFromLocal = isUploadFromLocal;
        tvPath.setVisibility(isUploadFromLocal ? GONE : VISIBLE);
        ViewGroup.LayoutParams layoutParams = llFileDesContainer.getLayoutParams();
        layoutParams.width = (int) mContext.getResources().getDimension(this.isUploadFromLocal ? R.dimen.bjysc_course_file_item_des_container_width_local : R.dimen.bjysc_course_file_item_des_container_width_relate);
        llFileDesContainer.setLayoutParams(layoutParams);
        tvType.setVisibility(isUploadFromLocal ? GONE : VISIBLE);
        tvState.setVisibility(isUploadFromLocal ? VISIBLE : GONE);
        ivDelete.setVisibility(isUploadFromLocal ? VISIBLE : GONE);
        ivPlay.setVisibility(isUploadFromLocal ? GONE : VISIBLE);
        tvFailedDes.setVisibility(isUploadFromLocal ? VISIBLE : GONE);
        ivReload.setVisibility(isUploadFromLocal ? VISIBLE : GONE);
        ivUploadByNormal.setVisibility(isUploadFromLocal ? VISIBLE : GONE);
        tvSize.setVisibility(isUploadFromLocal ? GONE : VISIBLE);
    }

    public void setFileName(String fileName) {
        setTextView(tvName, fileName);
    }

    /**
     * Converts a byte count to kilobytes, or to megabytes from 1024 KB upward, with two decimals
     * rounded half up. For example, 1536 bytes gives 1.5 and shows "1.50K". 3145728 bytes gives
     * 3072 KB, which is not below 1024, so it shows "3.00M".
     */
    public void setFileSize(int size) {
        float sizeKb = size / 1024f;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        if (sizeKb < 1024) {
            setTextView(tvSize, decimalFormat.format(sizeKb) + "K");
        } else
            setTextView(tvSize, decimalFormat.format(sizeKb / 1024f) + "M");
    }

    /**
     * Play shows only once added. Delete shows when added or failed. Reload and the failure text
     * show only on failure, and normal-upload shows only on a failed animated file, so setIsAnim
     * must run first. The state text is disabled on failure. A state outside the four constants
     * leaves the text unchanged.
     */
    public void setFileState(int state) {
        tvType.setVisibility(GONE);
        ivPlay.setVisibility(state == FILE_STATE_UPLOAD_SUCCESS ? VISIBLE : GONE);
        ivDelete.setVisibility(state != FILE_STATE_UPLOAD_SUCCESS && state != FILE_STATE_TRANSLATE_FAILED ? GONE : VISIBLE);
        ivReload.setVisibility(state == FILE_STATE_TRANSLATE_FAILED ? VISIBLE : GONE);
        tvFailedDes.setVisibility(state == FILE_STATE_TRANSLATE_FAILED ? VISIBLE : GONE);
        ivUploadByNormal.setVisibility(state == FILE_STATE_TRANSLATE_FAILED && isAnim ? VISIBLE : GONE);
        tvState.setEnabled(state != FILE_STATE_TRANSLATE_FAILED);
        switch (state) {
            case FILE_STATE_UPLOAD_SUCCESS:
                setTextView(tvState, "已添加");
                break;
            case FILE_STATE_UPLOADING:
                setTextView(tvState, "上传中…");
                break;
            case FILE_STATE_TRANSLATING:
                setTextView(tvState, "转码中…");
                break;
            case FILE_STATE_TRANSLATE_FAILED:
                setTextView(tvState, "转码失败！");
                break;
        }
    }

    //根据类型给定icon
    public void setFileType(String ext) {
        // The extension must carry its leading dot, and the switch matches it exactly and
        // case-sensitively, so ".PDF" or "pdf" gets the error icon.
        if (TextUtils.isEmpty(ext) || !ext.contains(".")) {
            setIcon(R.drawable.course_ware_type_error);
            return;
        }
        switch (ext) {
            case ".pdf":
                setIcon(R.drawable.course_ware_type_pdf);
                break;
            case ".ppt":
            case ".pptx":
                // The PPT icon depends on isAnim, which is why both initDocModel overloads call
                // setIsAnim before setFileType.
                if (isAnim) {
                    setIcon(R.drawable.course_ware_type_ppt_anim);
                } else {
                    setIcon(R.drawable.course_ware_type_ppt_static);
                }
                break;
            case ".doc":
            case ".docx":
                setIcon(R.drawable.course_ware_type_doc);
                break;
            case ".zip":
            case ".bjon":
                setIcon(R.drawable.course_ware_type_zip);
                break;
            case ".png":
            case ".jpeg":
            case ".jpg":
            case ".webp":
            case ".bmp":
                setIcon(R.drawable.course_ware_type_img);
                break;
            case ".txt":
                setIcon(R.drawable.course_ware_type_txt);
                break;
            case ".xls":
                setIcon(R.drawable.course_ware_type_xls);
                break;
            default:
                setIcon(R.drawable.course_ware_type_error);
                break;
        }
    }

    /**
     * An empty or null path hides the path line instead of showing blank text.
     */
    public void setFinderPath(String finderPath) {
        if (!TextUtils.isEmpty(finderPath)) {
            tvPath.setVisibility(VISIBLE);
            setTextView(tvPath, finderPath);
        } else {
            tvPath.setVisibility(GONE);
        }
    }

    public void setIcon(int icon) {
        ivIcon.setImageResource(icon);
    }

    /**
     * bindSource 0 is treated as a local upload. A non-empty pptUrl marks the file as animated.
     * Local files get the added state, while related files show their folder path and size.
     */
    public void initDocModel(LPDocListViewModel.DocModel docModel) {
        initUploadSrc(docModel.bindSource == 0);
        setFileName(docModel.name);
        setIsAnim(!TextUtils.isEmpty(docModel.pptUrl));
        setFileType(docModel.ext);
        if (!isUploadFromLocal) {
            setFinderPath(docModel.finderPath);
            setFileSize(docModel.size);
        } else
            setFileState(FILE_STATE_UPLOAD_SUCCESS);
    }

    /**
     * Name and type come from the last path segment, split at its final dot. For example,
     * "/sdcard/a.b.pptx" gives the name "a.b" and the type ".pptx". A name without a dot, such as
     * "notes", makes substring receive an end of -1. The exception is caught, and the row shows
     * 未知文件 (unknown file) with the error icon, as it also does for a null path.
     */
    public void initDocModel(CourseManageWindow.UploadDocument uploadDocument) {
        setIsAnim(uploadDocument.isAnim);
        try {
            String[] strs = uploadDocument.filePath.split("/");
            String fileName = strs[strs.length - 1];
            String[] suffixFileNames = fileName.split("\\.");
            if (suffixFileNames.length > 0) {
                setFileName(fileName.substring(0, fileName.length() - suffixFileNames[suffixFileNames.length - 1].length() - 1));
                setFileType("." + suffixFileNames[suffixFileNames.length - 1]);
            }
        } catch (Exception e) {
            setFileName("未知文件");
            setFileType("");
        }
        // Layout mode must be set before setFileState, because setFileState only adjusts the
        // visibilities that initUploadSrc established.
        initUploadSrc(true);
        setFileState(uploadDocument.state);
        errorModel = uploadDocument.translateModel;
        // When a transcoding result is present, canReUpload overrides the reload and normal-upload
        // visibility that setFileState chose, including its animated-only rule for normal-upload.
        if (errorModel != null) {
            checkErrorType(errorModel.errorType);
            ivReload.setVisibility(canReUpload ? VISIBLE : GONE);
            ivUploadByNormal.setVisibility(canReUpload ? VISIBLE : GONE);
        }
    }

    /**
     * Sets the animated icon at once but does not reset it for non-animated files. setFileType
     * later picks the final icon. The type label reads 动效文件 (animated file) or 普通文件 (normal file).
     */
    public void setIsAnim(boolean isAnim) {
        this.isAnim = isAnim;
        if (isAnim) {
            ivIcon.setImageResource(R.drawable.course_ware_type_ppt_anim);
        }
        tvType.setText(isAnim ? "动效文件" : "普通文件");

    }

    private void setTextView(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Only the positive button reaches the listener, and the click handler has already checked
     * that the listener is set.
     */
    private void showDeleteConfirmDialog(String fid) {
        CommonDialog commonDialog = new CommonDialog(getContext(), CommonDialog.ChoiceMode.Double_Red);
        commonDialog.setMainDisplayText("是否删除课件？")
                .setPositive("确认删除", (dialogInterface, i) -> {
                    onItemClickListener.onDelete(fid);
                    dialogInterface.dismiss();
                })
                .setNegative("取消", (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                })
                .show();
    }

    public void setOnItemClickListener(IOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Each row type implements only the callbacks that apply to it and leaves the others empty.
     */
    public interface IOnItemClickListener {
        void onPlay();

        void onReUpload(String fid);

        void onUploadByNormal();

        void onDelete(String fid);
    }

    /**
     * Small popup next to the failure text that shows the message from checkErrorType.
     */
    static class ErrorDesPopupWindow extends BaseAutoArrangePopupWindow {
        TextView errorText;

        public ErrorDesPopupWindow(Context context) {
            super(context);
            LinearLayout popupLayout = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupLayout.setLayoutParams(params);
            // The content is inflated into popupLayout and attached to it, and popupLayout becomes
            // the popup's view.
            View contentView = LayoutInflater.from(context).inflate(R.layout.file_translate_error_des_pop_window, popupLayout);
            errorText = contentView.findViewById(R.id.file_translate_error_msg);
            View container = contentView.findViewById(R.id.file_translate_error_container);
            // Background uses the theme's brand container color with 4dp rounded corners.
            container.setBackground(new DrawableBuilder()
                    .solidColor(Utils.getColorFromThemeConfigByAttrId(context, R.attr.bjysc_brand_container_color))
                    .cornerRadius(DisplayUtils.dip2px(context, 4))
                    .build());
            setDirectionMode(1);
            createView(popupLayout, false);
            setFocusable(true);
        }

        @Override
        protected void initViewDataHashMap() {
        }

        public void setErrorText(String errorText) {
            this.errorText.setText(errorText);
        }

        @Override
        public void show(View anchor) {
            initLimitView(null);
            showWithViewOfDirection(anchor, 1);
        }
    }
}
