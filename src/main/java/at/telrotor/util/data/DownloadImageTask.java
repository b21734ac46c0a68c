/*
 * Fetches an image off the UI thread and shows it. doInBackground opens urls[0] and decodes it to
 * a Bitmap, and onPostExecute sets that Bitmap on the ImageView given to the constructor.
 */
package at.telrotor.util.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads the image at urls[0] in the background and sets it on the ImageView.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    private ImageView imageView;

    public DownloadImageTask(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try {
            // Only the first URL is used; an empty argument list throws inside the try and yields
            // null.
            InputStream inputStream = new URL(urls[0]).openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A null result from a failed fetch or an undecodable stream leaves the view's current
        // image in place.
        if(bitmap != null) imageView.setImageBitmap(bitmap);
    }
}
