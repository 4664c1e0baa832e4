package com.baijiayun.livecore.viewmodels.impl;

import android.graphics.BitmapFactory;
import android.os.Handler;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for the live SDK's document list of a room and its file server. An upload reads the
 * local file on a background thread; transcoding gains 50 per progress request until 100 and fails
 * (progress -1, errorType 10010) for an empty file, 10011 for an encrypted Office file (its
 * compound-file directory names an "EncryptedPackage" stream, in UTF-16LE), or 10001 for an fid
 * never uploaded. Callbacks come on the main thread.
 */
public class LPDocListViewModel {
    /** The stand-in's transcoder renders document pages at this size. */
    private static final int PAGE_WIDTH = 1280, PAGE_HEIGHT = 720;
    /** The encrypted stream's name as an Office file stores it, read byte for byte. */
    private static final String ENCRYPTED_STREAM = new String("EncryptedPackage".getBytes(StandardCharsets.UTF_16LE), StandardCharsets.ISO_8859_1);
    private final Handler main;
    private final List<DocModel> docList = new ArrayList<>();
    private final Subject<List<DocModel>> docListChanged = PublishSubject.<List<DocModel>>create().toSerialized();
    private final Map<String, DocModel> uploaded = new ConcurrentHashMap<>();
    private final Map<String, Integer> progress = new ConcurrentHashMap<>();
    private final Set<String> encrypted = ConcurrentHashMap.newKeySet();
    private final AtomicLong nextFileId = new AtomicLong(1);
    private LPDocViewUpdateModel docViewUpdate;

    public LPDocListViewModel(Handler main) {
        this.main = main;
    }

    public List<DocModel> getDocList() {
        return new ArrayList<>(docList);
    }

    public Observable<List<DocModel>> getObservableOfDocListChanged() {
        return docListChanged.observeOn(AndroidSchedulers.mainThread());
    }

    public void uploadPPTWithProgress(String filePath, boolean isAnim, Object tag, BJProgressCallback callback) {
        upload(filePath, isAnim, false, callback);
    }

    public void uploadImageWithProgress(String filePath, Object tag, BJProgressCallback callback) {
        upload(filePath, false, true, callback);
    }

    private void upload(String filePath, boolean isAnim, boolean isImage, BJProgressCallback callback) {
        Schedulers.io().scheduleDirect(() -> {
            File file = new File(filePath);
            long total = file.length(), read = 0;
            boolean isEncrypted = false;
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    long done = read += n;
                    isEncrypted |= new String(buffer, 0, n, StandardCharsets.ISO_8859_1).contains(ENCRYPTED_STREAM);
                    main.post(() -> callback.onProgress(done, total));
                }
            } catch (IOException e) {
                main.post(() -> callback.onFailure(new HttpException("上传失败: " + e.getMessage())));
                return;
            }
            String fileName = file.getName();
            int dot = fileName.lastIndexOf('.');
            LPUploadDocModel model = new LPUploadDocModel();
            model.fileId = nextFileId.getAndIncrement();
            model.name = dot > 0 ? fileName.substring(0, dot) : fileName;
            model.fext = dot > 0 ? fileName.substring(dot) : "";
            model.url = file.getAbsolutePath();
            if (isImage) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(model.url, options);
                model.width = options.outWidth;
                model.height = options.outHeight;
            } else {
                DocModel doc = new DocModel();
                doc.size = (int) total;
                doc.pptUrl = isAnim ? model.url : null;
                doc.width = PAGE_WIDTH;
                doc.height = PAGE_HEIGHT;
                uploaded.put(String.valueOf(model.fileId), doc);
                if (isEncrypted) {
                    encrypted.add(String.valueOf(model.fileId));
                }
            }
            JsonObject body = new JsonObject();
            body.addProperty("code", 0);
            body.add("data", new Gson().toJsonTree(model));
            Response response = new Response.Builder().request(new Request.Builder().url("http://localhost/upload").build())
                    .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.get("application/json"), body.toString())).build();
            main.post(() -> callback.onResponse(new BJResponse(response)));
        });
    }

    public Observable<LPDocTranslateProgressModel> requestTransferProgress(String fid) {
        return Observable.fromCallable(() -> {
            LPDocTranslateProgressModel model = new LPDocTranslateProgressModel();
            model.fid = fid;
            DocModel doc = uploaded.get(fid);
            if (doc == null || doc.size == 0 || encrypted.contains(fid)) {
                model.progress = -1;
                model.errorType = doc == null ? 10001 : encrypted.contains(fid) ? 10011 : 10010;
            } else {
                model.progress = Math.min(100, progress.merge(fid, 50, Integer::sum));
            }
            return model;
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /** Adds an uploaded document once transcoded (an fid never uploaded is added bare). */
    public void addDocument(String fid, String name, String ext) {
        DocModel doc = uploaded.containsKey(fid) ? uploaded.remove(fid) : new DocModel();
        doc.docId = fid;
        doc.name = name;
        doc.ext = ext;
        add(doc);
    }

    public void addPictureDocument(String fid, String ext, String name, int width, int height, String url) {
        DocModel doc = new DocModel();
        doc.docId = fid;
        doc.ext = ext;
        doc.name = name;
        doc.width = width;
        doc.height = height;
        doc.url = url;
        add(doc);
    }

    /** Far side: a course file is bound to the room (bindSource other than 0). */
    public void onCourseFileBound(DocModel doc) {
        add(doc);
    }

    private void add(DocModel doc) {
        docList.add(doc);
        docListChanged.onNext(getDocList());
    }

    /** Deletes a document of the list, or an uploaded fid not yet listed. */
    public void deleteDocument(String docId) {
        uploaded.remove(docId);
        progress.remove(docId);
        encrypted.remove(docId);
        if (docList.removeIf(doc -> docId.equals(doc.docId))) {
            docListChanged.onNext(getDocList());
        }
    }

    public void requestDocViewUpdate(LPDocViewUpdateModel update) {
        docViewUpdate = update;
    }

    /** The last doc view update requested. */
    public LPDocViewUpdateModel getDocViewUpdate() {
        return docViewUpdate;
    }

    /**
     * A document of the room; bindSource 0 is a file uploaded in class.
     */
    public static class DocModel {
        public String docId;
        public String name;
        /** Extension with its dot, e.g. ".pdf". */
        public String ext;
        /** Set for an animated PPT. */
        public String pptUrl;
        public String finderPath;
        public String url;
        public int size;
        public int bindSource;
        public float width;
        public float height;
    }
}
