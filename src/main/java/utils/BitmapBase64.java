package utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapBase64
{
    // ENCODE BITMAP TO BASE64 STRING
    public static String encodeToBase64(Bitmap image)
    {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        image.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] b = byteArrayOutputStream.toByteArray();
        // Base64.DEFAULT inserts line breaks. Decoding with DEFAULT accepts them.
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    // DECODE BASE64 STRING TO BITMAP
    public static Bitmap decodeBase64(String input)
    {
        // TRY
        try
        {
            if(input == null || !input.isEmpty())
            {
                byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
                // Returns null when the bytes are not a decodable image. Any thrown error also
                // ends in null.
                return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
            }
        }
        // CATCH
        catch (Throwable ignored){}

        return null;
    }
}
