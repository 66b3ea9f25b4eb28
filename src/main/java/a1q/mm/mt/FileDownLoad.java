/*
 * Queues a file download through the system DownloadManager into the public Downloads folder. When
 * the matching completion broadcast arrives, it either sets the file as wallpaper or shows a saved
 * toast. The constructor registers the receiver and builds the request. enqueue submits the
 * request and stores its id, which the receiver compares against each broadcast. On its own
 * download's completion, the receiver unregisters itself, reads the local URI of the successful
 * row and hands a path to setWallpaper.
 */
package a1q.mm.mt;

import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class FileDownLoad {
    /**
     * Id of the queued download. 0 means nothing is queued yet, which enqueue and the receiver
     * both rely on.
     */
    private long id;
    private DownloadManager manager;
    private DownloadManager.Request request;
    private int desiredMinimumWidth, desiredMinimumHeight;
    /**
     * Full target path, set only when external storage was mounted at construction. Otherwise it
     * stays null and setWallpaper falls back to the path it is given.
     */
    private String pathStr;
    private String type;
    private boolean wall;
    private RequestCompleteReceiver completeReceiver;
    private Context mcontext;


    public FileDownLoad(final Context mcontext, final String url, final String type, final int desiredMinimumWidth, final int desiredMinimumHeight, boolean wall) {
        this.mcontext = mcontext;
        this.wall = wall;
        this.desiredMinimumWidth = desiredMinimumWidth;
        this.desiredMinimumHeight = desiredMinimumHeight;
        completeReceiver = new RequestCompleteReceiver();
        mcontext.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        this.type = type;
        manager = (DownloadManager) mcontext.getSystemService(Context.DOWNLOAD_SERVICE);
        request = new DownloadManager.Request(Uri.parse(url));
        // 内容进行分卷和重试的的时候，可以设置流量网络，WiFi网络和其他网络的
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 下载进行中和完成后都在通知栏显示
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        // 在系统下载管理界面中显示
        request.setVisibleInDownloadsUi(true);

        //判断要下载的文件是否需要存到sd卡还是手机内部 Environment.getExternalStorageState() 判断sd卡是否存在
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);//sd卡的公共下载目录
            if (!path.exists()) {
                path.mkdirs();//根目录可能没有 文件夹就会出错 解决办法 不存在私建
            }
            Log.e("TAG", path.getAbsolutePath());
            String nameStr = url.substring(url.lastIndexOf("/"));
            pathStr = path.getAbsolutePath() + "/" + nameStr;
            Log.e("图片下载路径", pathStr);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, nameStr);
        }
        // 可以设置文件类型，可以自己取决定
        request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)));
    }


    // 设置壁纸
    private void setWallpaper(String pathw) {
        try {
            // pathStr wins whenever the constructor set it, so the argument is used only when
            // storage was unmounted at construction.
            if (TextUtils.isEmpty(pathStr)) {
                pathStr = pathw;
            }

            Bitmap bitmap = BitmapFactory.decodeFile(pathStr);
            //设置壁纸
            WallpaperManager wpm = WallpaperManager.getInstance(mcontext);
            wpm.suggestDesiredDimensions(desiredMinimumWidth, desiredMinimumHeight);
            wpm.setBitmap(bitmap);
            Toast.makeText(mcontext, "壁纸设置成功", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 将这构建请求任务加入队列任务，、
    public void enqueue(Context context, String title, String desc) {
        // Calling enqueue again cancels and removes the previous download before resubmitting the
        // same request, so each instance tracks at most one download.
        if (id != 0) {
            manager.remove(id);// 删除相同的ID下载
            id = 0;
        }
        request.setTitle(title);
        request.setDescription(desc);
        id = manager.enqueue(request);
    }

    /*
     * 广播监听下载的各个状态
     */
    class RequestCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                // Completion broadcasts for every download reach this receiver. Any id other than
                // this instance's is ignored, and the receiver stays registered.
                if (reference != id)
                    return;
                // 注销监听，为了节约内存的开销和影响性能
                context.unregisterReceiver(completeReceiver);
                completeReceiver = null;
                // 已成功下载文件的保存位置
                DownloadManager.Query query = new DownloadManager.Query();
                // This download's row if it succeeded; with none, there is nothing to report.
                query.setFilterById(id);
                query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
                Cursor c = manager.query(query);
                String uri = "";
                if (c.moveToFirst()) {
                    uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                }
                c.close();
                // Stops here if the download did not succeed or no row matched. The receiver has
                // already been unregistered by this point.
                if (TextUtils.isEmpty(uri))
                    return;
                if (wall) {
                    //判断sd卡是否存在
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        // The URI string is passed as is, and setWallpaper uses it only if pathStr
                        // is empty.
                        setWallpaper(uri);
                    } else {
                        // 因为getExternalStoragePublicDirectory 获取的地址是全路径：/storage/emulated/0/Download/1540900970465.jpg
                        // 而manager.query查询到的是：file:///storage/emulated/0/Download/1540900970465.jpg
                        // 所以此处需要把uri转换为文件路径
                        File mImageFile = new File(getFilePathFromUri(context, Uri.parse(uri)));
                        setWallpaper(mImageFile.getAbsolutePath());
                    }

                } else {
                    Toast.makeText(mcontext, "图片已保存", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }


    public String getFilePathFromUri(Context context, Uri uri) {
        String path = null;
        if ("content".equals(uri.getScheme())) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
            cursor.moveToFirst();
            path = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
            cursor.close();
        } else if ("file".equals(uri.getScheme())) {
            path = new File(uri.getPath()).getAbsolutePath();
        }
        return path;
    }


}
