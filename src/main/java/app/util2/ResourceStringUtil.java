/*
 * Converts drawable resources to PNG data URIs, reads streams into strings, joins string arrays
 * and checks lists for emptiness.
 */
package app.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ResourceStringUtil {

    /**
     * 画像リソースを内包したデータURIにエンコード。
     */
    public static String encodeResourceToDataUri(Context context, int resId) {

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        ByteArrayOutputStream baos = new  ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        // NO_WRAP keeps the Base64 text on one line, and PNG output matches the image/png prefix
        // below.
        String encodedString = Base64.encodeToString(b, Base64.NO_WRAP);

        return "data:image/png;base64,".concat(encodedString);
    }

    /**
     * バイナリストリームから文字列を生成。
     */
    public static String readStreamToString(InputStream is) {
        String buffer = "";
        try{
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies the stream in 4096-byte chunks until read returns -1; toString then decodes
            // the bytes with the platform default charset.
            byte[] tmp = new byte[4096];
            int n;
            while ((n = is.read(tmp)) != -1) {
                out.write(tmp, 0, n);
            }
            buffer = out.toString();
        } catch (IOException e){
            // Any read failure returns an empty string, not partial content.
            buffer = "";
        }
        return buffer;
    }

    static String join(String token, String[] strings) {
        StringBuilder sb = new StringBuilder();
        // The separator starts out empty, so it goes only between elements: {"a","b","c"} joined
        // with " " gives "a b c", and an empty array gives "".
        String tk = "";
        for (String s : strings) {
            sb.append(tk).append(s);
            tk = token;
        }
        return sb.toString();
    }

    public static String joinWithSpaces(String[] strings) {
        return join(" ", strings);
    }

    public static boolean isListEmpty(List list) {
        return list == null || list.isEmpty();
    }
}
