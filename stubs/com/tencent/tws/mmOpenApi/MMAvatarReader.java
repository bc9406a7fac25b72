// Stand-in for WeChat's avatar file reader (com.tencent.tws.mmOpenApi.MMAvatarReader), written from this project's
// callers; the stand-in WeChat app keeps avatars as plain image files.
package com.tencent.tws.mmOpenApi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class MMAvatarReader {
    /** The avatar at the path MMOpenApiCaller.getAvatar gave, or null when there is none. */
    public static Bitmap getBitmap(String path) {
        return path != null && new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
    }
}
