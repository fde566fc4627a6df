/*
 * Builds the images shown for attachments and events: still-image thumbnails decoded from files,
 * video frame thumbnails, and fixed placeholders for video and audio records. Most results are a
 * LayerDrawable that stacks an overlay, such as a border or a play marker, on top of the picture.
 * In getImageThumbnail, getNoBorderImageThumbnail, getImageThumbnail2 and getEventIcon, a bundled
 * default picture is decoded first and replaced only when the file opens, so a missing file leaves
 * the default in place. Every method except showThumbnail and whirlVideo90Degree reads resources
 * through the shared context.
 */
package com.soldevik.dgweathers.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soldevik.dgweathers.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ThumbnailShowUtils {
    /**
     * 上下文变量
     */
    private Context context;

    /**
     * Leaves context null, so an instance built this way can only use showThumbnail and
     * whirlVideo90Degree.
     */
    public ThumbnailShowUtils() {

    }

    public ThumbnailShowUtils(Context context) {
        this.context = context;
    }

    /**
     * 获取缩略图
     * @param fileUrl
     * @return
     */
    public LayerDrawable getImageThumbnail(String fileUrl) {
        /**
         * 获取图片
         */
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.feedback_image);
        // The file is opened only inside the try below; if the path does not exist, the exception
        // is caught and the default bitmap decoded above goes into the layer.
        File file = new File(fileUrl);
        /**
         * 使用bitmapOptions(配置器)，将bitmap的宽高等属性设置为原来的1/16
         */
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        // A sample size of 16 keeps every 16th pixel in each direction, so a 4000 by 3000 photo
        // decodes to roughly 250 by 187 and needs about 1/256 of the memory.
        bitmapOptions.inSampleSize = 16;
        bitmapOptions.inJustDecodeBounds = false;

        try {
            bitmap = BitmapFactory.decodeStream(new FileInputStream(file),
                    null, bitmapOptions);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Drawable[] array = new Drawable[2];
        array[0] = new BitmapDrawable(bitmap);//缩略图
        array[1] = context.getResources().getDrawable(R.drawable.report_frame);//边框
        // Layers are drawn in array order, so the border in layer 1 sits over the thumbnail in
        // layer 0.
        LayerDrawable la = new LayerDrawable(array);

        return la;
    }

    /**
     * 获得没有边框的缩略图
     * @param fileUrl
     * @return
     */
    public LayerDrawable getNoBorderImageThumbnail(String fileUrl) {
        /**
         * 获取图片
         */
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.feedback_image);
        File file = new File(fileUrl);
        /**
         * 使用bitmapOptions(配置器)，将bitmap的宽高等属性设置为原来的1/16
         */
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        bitmapOptions.inSampleSize = 16;
        bitmapOptions.inJustDecodeBounds = false;

        try {
            bitmap = BitmapFactory.decodeStream(new FileInputStream(file),
                    null, bitmapOptions);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // With a single layer the result looks like the bare bitmap but keeps the same return type
        // as the bordered version.
        Drawable[] array = new Drawable[1];
        array[0] = new BitmapDrawable(bitmap);//缩略图
        LayerDrawable la = new LayerDrawable(array);

        return la;
    }

    /***
     * 获取缩略图
     * @param fileUrl
     */
    public LayerDrawable getImageThumbnail2(String fileUrl) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.feedback_image);
        File file = new File(fileUrl);
        try {
            // No options are passed, so the file is decoded at full resolution and memory grows
            // with the source size.
            bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Drawable[] array = new Drawable[2];
        array[0] = new BitmapDrawable(bitmap);//缩略图
        array[1] = context.getResources().getDrawable(R.drawable.report_frame);//边框
        LayerDrawable la = new LayerDrawable(array);

        return la;
    }
    /**
     * 获取合适大小和放大后的缩略图
     * @param fileUrl
     */
    public Bitmap getZoomedImageThumbnail(String fileUrl) {
        /**
         * 获取图片
         */
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.feedback_image);
        File file = new File(fileUrl);
        /**
         * 使用bitmapOptions(配置器)，先只解码边界以获取图片宽度
         */
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixel data
        // is allocated.
        bitmap = BitmapFactory.decodeFile(fileUrl, bitmapOptions);
        // Only the width picks the sample size below: a 700-pixel-wide image falls in the 600 to
        // 800 band and gets 4, and anything 1200 or wider gets 8.
        int width = bitmapOptions.outWidth;
        //计算压缩比例
        if (width <= 120) {
            bitmapOptions.inSampleSize = 1;
        } else if (width > 120 && width <= 360) {
            bitmapOptions.inSampleSize = 2;
        } else if(width > 360 && width <= 600){
            bitmapOptions.inSampleSize = 3;
        } else if(width > 600 && width <= 800){
            bitmapOptions.inSampleSize = 4;
        }else if(width > 800 && width <= 1000){
            bitmapOptions.inSampleSize = 5;
        } else if(width > 1000 && width < 1200){
            bitmapOptions.inSampleSize = 6;
        }else{
            bitmapOptions.inSampleSize = 8;
        }
        // This has to be reset before the real decode, otherwise decodeStream would again return
        // only the bounds.
        bitmapOptions.inJustDecodeBounds = false;
        try {
            bitmap = BitmapFactory.decodeStream(new FileInputStream(file), null, bitmapOptions);
            // The sampled bitmap goes to ScreenCapUtils.zoomIn together with the resource id of
            // the default image.
            bitmap = ScreenCapUtils.zoomIn(context, bitmap, R.drawable.feedback_image);//对缩略图进行缩放
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 获取事件图标并放大
     * @param fileUrl
     * @return
     */
    public Bitmap getEventIcon(String fileUrl){
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.default_event_icon);//获取默认的图片
        File file = new File(fileUrl);//图片文件
        try {
            bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
            // Only reached when the stream opens; if it fails, the default icon is returned
            // without going through zoomIn.
            bitmap = ScreenCapUtils.zoomIn(context, bitmap, R.drawable.default_event_icon);//对缩略图进行缩放
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 根据视频地址来生成缩略图
     *
     * @return 返回的是一个层图
     */
    public LayerDrawable getVideoFrameThumbnail(String fileUrl) {

        // MICRO_KIND asks the platform for its small square thumbnail kind, and the platform picks
        // which frame of the video is used.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(fileUrl,
                MediaStore.Images.Thumbnails.MICRO_KIND);

        Drawable[] array = new Drawable[3];
        array[0] = new BitmapDrawable(bitmap);//缩略图
        array[1] = context.getResources().getDrawable(
                R.drawable.feedback_video);//播放标示
        array[2] = context.getResources().getDrawable(R.drawable.report_frame);//边框
        // Drawn bottom to top: the video frame, then the play marker, then the border.
        LayerDrawable la = new LayerDrawable(array);

        return la;
    }

    /**
     * 根据Url获取缩略图
     *
     * @param fileUrl
     *            文件的Url地址
     * @return
     */
    public LayerDrawable getVideoThumbnail(String fileUrl) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(fileUrl,
                MediaStore.Images.Thumbnails.MICRO_KIND);
        // Same stacking as getVideoFrameThumbnail, but without the border layer.
        Drawable[] array = new Drawable[2];
        array[0] = new BitmapDrawable(bitmap);//缩略图
        array[1] = context.getResources().getDrawable(
                R.drawable.feedback_video);
        LayerDrawable la = new LayerDrawable(array);

        return la;
    }

    /**
     * 获取视频捕获的缩略图
     * @param fileUrl
     * @return
     */
    public LayerDrawable getCaptureVideoThumbnail(String fileUrl) {
        // FULL_SCREEN_KIND gives a larger frame than MICRO_KIND, which is then rotated by
        // whirlVideo90Degree before being layered under the stop icon.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(fileUrl,
                MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
        //旋转90度
        bitmap = whirlVideo90Degree(bitmap);
        Drawable[] array = new Drawable[2];
        array[0] = new BitmapDrawable(bitmap);//缩略图
        array[1] = context.getResources().getDrawable(
                R.drawable.capture_video_stop);
        LayerDrawable la = new LayerDrawable(array);

        return la;
    }

    /**
     * 获取默认的视频缩略图,
     *
     * @return
     */
    public LayerDrawable getVideoDefaultThumbnail() {

        // No file is read; both layers come from bundled drawables, so each call gives the same
        // picture.
        Drawable[] array = new Drawable[2];
        array[0] = context.getResources().getDrawable(
                R.drawable.report_default_video);//缩略图
        array[1] = context.getResources().getDrawable(R.drawable.report_frame);//边框

        LayerDrawable la = new LayerDrawable(array);

        return la;
    }
    /**
     * 获取录音附件的图像
     *
     * @return
     */
    public LayerDrawable getRecordThumbnail() {

        // Like getVideoDefaultThumbnail, but the bottom layer is the audio record placeholder.
        Drawable[] array = new Drawable[2];
        array[0] = context.getResources().getDrawable(
                R.drawable.report_default_record);//缩略图
        array[1] = context.getResources().getDrawable(R.drawable.report_frame);//边框

        LayerDrawable la = new LayerDrawable(array);

        return la;
    }
    /**
     * 设置Item中的缩略图
     *
     * @param view
     *            缩略图组件
     * @param linLayAttachment
     *            附件信息组件
     *
     */
    public void showThumbnail(ImageView view, LinearLayout linLayAttachment) {
        linLayAttachment.setVisibility(View.VISIBLE);// 该组件显示
    }

    /**
     * 本地附件添加缩略图时候，保存图片
     * @param attachmentUrl 附件地址
     * @param thumbnailPath 缩略图保存路径
     * @return
     */
    public Bitmap saveLocalImageThumbnail(String attachmentUrl, String thumbnailPath){
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.feedback_image);//获取默认图片
        File file = new File(attachmentUrl);//图片文件
        // A file named photo.jpg gets the thumbnail name bit_photo.jpg.
        String thumbnailName = "bit_" + file.getName();//缩略图名称
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;//仅仅解码边界
        // Bounds only: this fills in outWidth and outHeight for the size calculation below.
        bitmap = BitmapFactory.decodeFile(attachmentUrl, opts);//获取图像信息
        int x = 100;//将缩略图的宽度定为100
        float scale;//缩放的百分比
        // A portrait or square source is scaled to 100 pixels wide, so a 3000 by 4000 photo gives
        // scale 30.
        if (opts.outWidth <= opts.outHeight) {
            scale = (float) (opts.outWidth / (double) x); //宽不大于高时的压缩比例
        } else {
            // A landscape source is scaled to 120 pixels wide, so a 1200 by 800 photo gives scale
            // 10.
            x = 120;//将缩略图的宽度定为 120
            scale = (float) (opts.outWidth / (double) x); //宽大于高时的压缩比例
        }
        // The height keeps the source aspect ratio and is truncated toward zero: 4000 / 30 gives
        // 133, and 800 / 10 gives 80.
        int y = (int) (opts.outHeight / scale);//缩略图的高度
        opts.inJustDecodeBounds = false;//不仅仅解码边界
        // Decodes the whole image at full resolution without opts; extractThumbnail then scales
        // and center-crops it to x by y.
        bitmap = BitmapFactory.decodeFile(attachmentUrl);//解码图片
        //提取缩略图
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, x, y);

        File path = new File(thumbnailPath);//本地缩略图保存路径
        if(!path.exists()){
            // mkdirs also creates any missing parent folders.
            path.mkdirs();//建立文件夹
        }
        // The name is appended to thumbnailPath with no separator added, so thumbnailPath needs to
        // end with one.
        ScreenCapUtils.savePic(bitmap, 0, thumbnailPath + thumbnailName);//保存压缩的图片
        // The file on disk holds the small thumbnail, while the caller receives the bitmap that
        // comes back from zoomIn.
        bitmap = ScreenCapUtils.zoomIn(context, bitmap, R.drawable.feedback_image);
        return bitmap;
    }
    /*
     * 对捕获的视频缩略图进行旋转,旋转度数为90度
     */
    public Bitmap whirlVideo90Degree(Bitmap bitmap){
        Bitmap resizeBmp;
        // A null input, such as a video frame that could not be made, gives a null result and
        // nothing is recycled.
        if(bitmap == null)
        {
            resizeBmp = null;
        }
        else
        {
            Matrix matrix = new Matrix();
            matrix.setRotate(90);
            // Rotating by 90 swaps width and height, so a 320 by 240 frame becomes 240 by 320; the
            // final true turns on filtering.
            resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if(resizeBmp != null)
            {
                // The input bitmap is recycled once the rotated copy exists, so callers must use
                // only the returned bitmap afterwards.
                bitmap.recycle();
            }
        }
        return resizeBmp;
    }

}
