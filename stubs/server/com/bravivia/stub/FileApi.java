// Part of the backend stand-in (stubs/server): the endpoints of area A6's file pieces (attachment
// upload, list, download and delete, check-in photos, business documents). Params and reply
// fields follow the app's classes (request.HttpFileUpload, AttachmentInfoRequest, file.*).
package com.bravivia.stub;

import com.bravivia.stub.StubServer.Fail;
import com.bravivia.stub.StubServer.Raw;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.bravivia.stub.Store.pick;
import static com.bravivia.stub.Store.str;

public final class FileApi {
    private FileApi() {
    }

    static void register(StubServer s) {
        // Uploaded bytes by file id; seeded attachments without bytes download as a short text.
        final Map<String, byte[]> bytes = new HashMap<String, byte[]>();

        // One file per request: infoId, appUn, fileName and the file part -> {"fileId"}.
        s.on("/home/phone/attach/upload", r -> {
            Map<String, Object> u = r.user();
            List<Map<String, Object>> saved = save(r, bytes, u, r.p("infoId"), r.p("appUn"));
            if (saved.isEmpty()) throw new Fail(1, "没有上传文件");
            return pick(saved.get(0), "fileId");
        });
        // The user's head picture (UploadPictureRequest): kept as an attachment of the user.
        s.on("/home/phone/personcenter/uploadhead", r -> {
            Map<String, Object> u = r.user();
            List<Map<String, Object>> saved = save(r, bytes, u, str(u.get("code")), "headImage");
            if (saved.isEmpty()) throw new Fail(1, "没有上传图片");
            u.put("avatar", saved.get(0).get("fileId"));
            return pick(saved.get(0), "fileId");
        });
        // Check-in photos, all files in one request -> {succeed, errMsg, fileList[{fileid}]}.
        s.on("/attendance/phone/attend/uploadPhoto", r -> {
            Map<String, Object> u = r.user();
            List<Object> ids = new ArrayList<Object>();
            for (Map<String, Object> a : save(r, bytes, u, "", "attendance")) {
                Map<String, Object> one = new LinkedHashMap<String, Object>();
                one.put("fileid", a.get("fileId"));
                ids.add(one);
            }
            Map<String, Object> out = new LinkedHashMap<String, Object>();
            out.put("succeed", !ids.isEmpty());
            out.put("errMsg", ids.isEmpty() ? "没有照片" : "");
            out.put("fileList", ids);
            return out;
        });
        // The attachments of one record.
        s.on("/home/phone/thing/getsingleattach", r -> {
            r.login();
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> a : Store.where(r.store.table("attachments"), "infoId", r.need("dataId"))) {
                out.add(pick(a, "title", "ext", "size", "fileId", "userCode", "userName", "uploadTime"));
            }
            return out;
        });
        s.on("/home/proupload/pc/component/upload/download", r -> file(r, bytes, r.need("id")));
        // The office/pdf view link /prodocument_srv/docView/<id>/<name> downloads the file too.
        s.on("/prodocument_srv/docView/", r -> file(r, bytes, r.path.split("/")[3]));
        s.on("/home/proupload/pc/component/upload/delete", r -> {
            r.login();
            Map<String, Object> a = r.store.find("attachments", "fileId", r.need("id"));
            if (a == null) throw new Fail(1, "文件不存在");
            r.store.table("attachments").remove(a);
            bytes.remove(str(a.get("fileId")));
            return "true";
        });
        // Business documents (业务文件) of the session's company.
        s.on("/home/phone/document/list", r -> {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> d : Store.where(r.store.table("documents"), "orgCode", r.orgCode())) {
                out.add(pick(d, "fileId", "title", "ext", "size", "userName", "uploadTime"));
            }
            return out;
        });
    }

    private static Raw file(Req r, Map<String, byte[]> bytes, String id) throws Exception {
        byte[] body = bytes.get(id);
        if (body == null) {
            if (r.store.find("attachments", "fileId", id) == null && r.store.find("documents", "fileId", id) == null) {
                throw new Fail(404, "文件不存在");
            }
            body = ("stand-in file " + id).getBytes("UTF-8");
        }
        return new Raw("application/octet-stream", body);
    }

    static List<Map<String, Object>> save(Req r, Map<String, byte[]> bytes, Map<String, Object> u,
            String infoId, String appUn) {
        List<Map<String, Object>> saved = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
            String name = r.p("fileName", r.fileNames.get(f.getKey()));
            int dot = name.lastIndexOf('.');
            Map<String, Object> a = new LinkedHashMap<String, Object>();
            String id = "f" + r.store.nextId();
            a.put("fileId", id);
            a.put("infoId", infoId == null ? "" : infoId);
            a.put("appUn", appUn == null ? "" : appUn);
            a.put("title", dot > 0 ? name.substring(0, dot) : name);
            a.put("ext", dot > 0 ? name.substring(dot + 1) : "");
            a.put("size", (long) f.getValue().length);
            a.put("userCode", u.get("code"));
            a.put("userName", u.get("name"));
            a.put("uploadTime", System.currentTimeMillis());
            r.store.add("attachments", a);
            bytes.put(id, f.getValue());
            saved.add(a);
        }
        return saved;
    }
}
