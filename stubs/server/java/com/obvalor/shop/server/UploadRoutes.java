// The replacement backend (part of it): file uploads (the storage utils/UploadUtil talks to),
// and the seed's pictures: plain placeholders, one solid colour each.
package com.obvalor.shop.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * POST /api/upload (multipart: "type", "id", file "file") -> {"url": "<origin>/uploads/<hex>-<client file name>"};
 * GET /uploads/<name> -> the bytes; POST /api/upload/delete {"url"} -> {"success": true};
 * GET /images/<name> -> the seed's picture of that name in stubs/server/data/images.
 */
public class UploadRoutes {

    /** The seed's pictures, in the folder beside the seed. */
    static final Path IMAGES = Paths.get(ShopServer.DEFAULT_SEED).resolveSibling("images");

    static void register(ShopServer s) {
        s.route("POST", "/api/upload", UploadRoutes::upload);
        s.routePrefix("GET", "/uploads/", UploadRoutes::download);
        s.route("POST", "/api/upload/delete", UploadRoutes::delete);
        s.routePrefix("GET", "/images/", UploadRoutes::image);
    }

    static void upload(Call c) throws IOException {
        Call.Multipart mp = c.multipart();
        Call.Multipart.Part file = mp.files.get("file");
        if (file == null) {
            throw new ShopServer.ApiError(422, "file", "The file field is required.");
        }
        // The client's file name stays last: the app reads an image's size back from what
        // follows its first '_' ("<millis>_<w>x<h>.jpg").
        String name = State.randomHex(8) + "-" + file.filename.replaceAll("[^\\w.-]", "");

        State.Upload up = new State.Upload();
        up.bytes = file.bytes;
        up.contentType = file.contentType;
        up.type = mp.fields.get("type");
        up.id = mp.fields.get("id");
        c.state().uploads.put(name, up);

        JsonObject reply = new JsonObject();
        reply.addProperty("url", c.server().origin() + "/uploads/" + name);
        c.ok(reply);
    }

    static void download(Call c) throws IOException {
        State.Upload up = c.state().uploads.get(c.path().substring("/uploads/".length()));
        if (up == null) {
            throw new ShopServer.ApiError(404, "file", "No such file.");
        }
        c.send(200, up.contentType, up.bytes);
    }

    static void delete(Call c) throws IOException {
        String url = c.str("url");
        c.state().uploads.remove(url.substring(url.lastIndexOf('/') + 1));
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        c.ok(reply);
    }

    static void image(Call c) throws IOException {
        String name = c.path().substring("/images/".length());
        Path file = IMAGES.resolve(name);
        if (name.contains("/") || !Files.isRegularFile(file)) {
            throw new ShopServer.ApiError(404, "file", "No such file.");
        }
        c.send(200, URLConnection.guessContentTypeFromName(name), Files.readAllBytes(file));
    }
}
