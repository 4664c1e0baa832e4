/*
 * Acts as the IRouter for its windows, which talk to each other through one serialized
 * PublishSubject per EventKey and a shared object map. onCreate fills the subjects before creating
 * any window, builds the user and LiveRoom from the Intent, lays out the windows and subscribes to
 * the events the activity handles itself. When the room is entered, every window hosted so far
 * gets onRoomStatusChange(true). A picked file is copied if needed and its path posted on an
 * upload subject. onDestroy destroys the windows, then disposes the subscriptions.
 */
package com.baijiayun.groupclassui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.user.OnlineUserWindow;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.groupclassui.window.coursewaremanage.CourseManageWindow;
import com.baijiayun.groupclassui.window.status.StatusBarWindow;
import com.baijiayun.groupclassui.window.toolbar.BitmapSettingWindow;
import com.baijiayun.groupclassui.window.toolbar.TextEditWindow;
import com.baijiayun.groupclassui.window.toolbar.ToolbarWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPDocViewElementModel;
import com.baijiayun.livecore.models.LPUserModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The group class: the router of its windows. It enters the live room given by its Intent and
 * hosts the status bar, toolbar, users and courseware windows.
 */
public class GroupClassActivity extends Activity implements IRouter {
    /**
     * Optional Intent extras; onCreate supplies a default for each one that is missing.
     */
    public static final String EXTRA_ROOM_TITLE = "room_title";
    public static final String EXTRA_USER_NUMBER = "user_number";
    public static final String EXTRA_USER_NAME = "user_name";
    public static final String EXTRA_USER_TYPE = "user_type";
    /**
     * Only results with this code are handled in onActivityResult.
     */
    private static final int REQUEST_CODE_FILE = 1;

    /**
     * Holds one subject for every EventKey, filled at the start of onCreate.
     */
    private final Map<EventKey, Subject<Object>> subjects = new EnumMap<>(EventKey.class);
    /**
     * Shared values for the windows. Only AllDocViewList is preset; any other key reads null until
     * it is set.
     */
    private final Map<EventKey, Object> objects = new EnumMap<>(EventKey.class);
    /**
     * Every subscription made in onCreate, disposed together in onDestroy.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Every window created through host; all are notified on room entry and destroyed in
     * onDestroy.
     */
    private final List<BaseWindow> windows = new ArrayList<>();
    private LiveRoom liveRoom;
    private FrameLayout root;
    private CourseManageWindow courseManageWindow;
    /**
     * Created on the first DrawTextEnable event, and only shown again on later ones.
     */
    private TextEditWindow textEditWindow;
    /**
     * Created on the first GraphBitmapEnable event, and only shown again on later ones.
     */
    private BitmapSettingWindow bitmapSettingWindow;
    /**
     * Type from the last OpenSystemFile event. The pick result goes to the animated-PPT subject
     * when it is 1, and to the static one otherwise.
     */
    private int openFileType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (EventKey key : EventKey.values()) {
            // toSerialized serializes calls into the subject, so events from several threads reach
            // subscribers one at a time.
            subjects.put(key, PublishSubject.create().toSerialized());
        }
        // The doc views open in class; opening a document adds to it.
        objects.put(EventKey.AllDocViewList, new ArrayList<LPDocViewElementModel>());
        Intent intent = getIntent();
        // Defaults: number "1", type Teacher and name equal to the number. An unknown type name
        // makes valueOf throw IllegalArgumentException.
        String number = valueOr(intent.getStringExtra(EXTRA_USER_NUMBER), "1");
        String type = valueOr(intent.getStringExtra(EXTRA_USER_TYPE), LPConstants.LPUserType.Teacher.name());
        LPUserModel user = new LPUserModel(number, number, valueOr(intent.getStringExtra(EXTRA_USER_NAME), number),
                LPConstants.LPUserType.valueOf(type));
        // The room title defaults to "".
        liveRoom = new LiveRoom(this, valueOr(intent.getStringExtra(EXTRA_ROOM_TITLE), ""), user);

        root = new FrameLayout(this);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = new LinearLayout(this);
        // The status bar sits at the top of a vertical column. Below it, a row of toolbar and
        // users takes all the remaining height, with height 0 and weight 1.
        column.addView(host(new StatusBarWindow(this)).getView());
        row.addView(host(new ToolbarWindow(this)).getView());
        View users = host(new OnlineUserWindow(this)).getView();
        // Width 0 with weight 1 gives the user list all the width left beside the toolbar.
        row.addView(users, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        column.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(column);
        // Added to root after the column, so it draws over it when shown. It stays GONE until
        // CoursewareManageEnable carries true.
        courseManageWindow = host(new CourseManageWindow(this));
        courseManageWindow.getView().setVisibility(View.GONE);
        root.addView(courseManageWindow.getView());
        setContentView(root);

        // ofType drops any value that is not an Integer; Boolean and String are filtered the same
        // way below.
        disposables.add(subjects.get(EventKey.OpenSystemFile).ofType(Integer.class).subscribe(this::openSystemFile));
        disposables.add(subjects.get(EventKey.CoursewareManageEnable).ofType(Boolean.class).subscribe(enable ->
                courseManageWindow.getView().setVisibility(enable ? View.VISIBLE : View.GONE)));
        // Any value shows the window.
        disposables.add(subjects.get(EventKey.DrawTextEnable).subscribe(o -> {
            if (textEditWindow == null) {
                textEditWindow = host(new TextEditWindow(this));
                root.addView(textEditWindow.getView());
            }
            textEditWindow.getView().setVisibility(View.VISIBLE);
        }));
        disposables.add(subjects.get(EventKey.GraphBitmapEnable).subscribe(o -> {
            if (bitmapSettingWindow == null) {
                bitmapSettingWindow = host(new BitmapSettingWindow(this));
                // Top right, below the status bar, clear of the toolbar.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bitmapSettingWindow.getView().getLayoutParams();
                params.gravity = Gravity.TOP | Gravity.END;
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.bars_status_height);
                root.addView(bitmapSettingWindow.getView());
            }
            bitmapSettingWindow.getView().setVisibility(View.VISIBLE);
        }));
        disposables.add(subjects.get(EventKey.CoursewareDocumentDeleteConfirm).ofType(String.class)
                .subscribe(liveRoom.getDocListVM()::deleteDocument));
        disposables.add(subjects.get(EventKey.ReminderMessage).ofType(String.class).subscribe(message ->
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()));
        // Any value quits the room and finishes the activity.
        disposables.add(subjects.get(EventKey.CloseDialog).subscribe(o -> {
            liveRoom.quitRoom();
            finish();
        }));

        liveRoom.enterRoom(() -> {
            // The list is read when the callback runs, so windows created lazily before then are
            // notified too.
            for (BaseWindow window : windows) {
                window.onRoomStatusChange(true);
            }
        });
    }

    private static String valueOr(String value, String defaultValue) {
        // Only null is replaced; an empty extra is kept as "".
        return value == null ? defaultValue : value;
    }

    private <T extends BaseWindow> T host(T window) {
        windows.add(window);
        return window;
    }

    private void openSystemFile(int type) {
        openFileType = type;
        // Asks for any openable file type; the result comes back in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUEST_CODE_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a result with no URI.
        if (requestCode != REQUEST_CODE_FILE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String path = pathOf(data.getData());
        if (path != null) {
            subjects.get(openFileType == 1 ? EventKey.UploadAnimPPTPath : EventKey.UploadStaticPPTPath).onNext(path);
        }
    }

    /**
     * A content URI is copied to a cache file under its display name.
     */
    private String pathOf(Uri uri) {
        // A file URI already names a path, so it is used as is without a copy.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Used as the name when the provider gives no display name.
        String name = uri.getLastPathSegment();
        // try-with-resources accepts a null cursor and skips closing it.
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        }
        // getName strips directory parts, so the copy stays in the cache dir: "a/b/slides.pptx"
        // becomes "slides.pptx". A later pick with the same name overwrites it.
        File file = new File(getCacheDir(), new File(name).getName());
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A null path means no upload event is posted.
            return null;
        }
        return file.getAbsolutePath();
    }

    @Override
    protected void onDestroy() {
        // Windows are destroyed before the subscriptions are disposed.
        for (BaseWindow window : windows) {
            window.onDestroy();
        }
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public Subject<Object> getSubjectByKey(EventKey key) {
        // Never null for an EventKey, since onCreate fills every key.
        return subjects.get(key);
    }

    @Override
    public Object getObjectByKey(EventKey key) {
        return objects.get(key);
    }

    @Override
    public void setObjectByKey(EventKey key, Object value) {
        objects.put(key, value);
    }

    @Override
    public LiveRoom getLiveRoom() {
        return liveRoom;
    }
}
