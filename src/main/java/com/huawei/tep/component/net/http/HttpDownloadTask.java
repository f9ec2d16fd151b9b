/*
 * Downloads an HTTP response body into a local file, with optional resume from a byte offset and
 * optional staging in a temporary directory. checkParameters resolves the target path, the
 * temporary file and the starting offset, and the later hooks read that shared state: the Range
 * header, the total size computed from the response headers, the seek position for writing and the
 * final move. When the target is a directory, the real file name comes from the
 * Content-Disposition header once the response arrives, so the temporary file is created only
 * after that point.
 */
package com.huawei.tep.component.net.http;

import android.text.TextUtils;

import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.encode.MD5Util;
import com.huawei.ambp.ability.utils.file.FileUtil;
import com.huawei.tep.component.task.ITask;
import com.huawei.tep.component.task.TaskException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * HTTP 下载文件
 */
public class HttpDownloadTask extends HttpTransferTask
{
    private static final String TAG = "HttpDownloadTask";
    
    /**
     * Shared by every task and advanced only through the synchronized getNextCount, so it cycles 1
     * to 10 across all downloads.
     */
    private static int count = 0;
    
    /**
     * 下载到本地存储文件名（包括路径）
     */
    protected String mFileName;
    
    /**
     * 下载过程中的临时文件
     */
    private File tmpFile;
    
    /**
     * <默认构造函数> 
     */
    public HttpDownloadTask(IHttpRequest request, IHttpCallback callback)
    {
        super(request, callback);
    }
    
    /**
     * 参数检查
     * 
     * @throws TepParamErrorException
     */
    @Override
    protected void checkParameters()
        throws TepParamErrorException
    {
        super.checkParameters();
        
        if (!(mRequest instanceof DownloadRequest))
        {
            // Every later cast of mRequest to DownloadRequest in this class relies on this check
            // having passed.
            throw new RuntimeException("Unsupported request: "
                + mRequest.getClass().toString());
        }
        
        DownloadRequest downloadRequest = (DownloadRequest)mRequest;
        mFileName = downloadRequest.getFileName();
        
        if (null == mFileName)
        {
            if (HttpConfig.needWriteLog(6))
            {
                Logger.e(TAG, "store path is null!");
            }
            throw new TepParamErrorException("File name is null");
        }
        
        File file = new File(mFileName);
        // A directory target has no final file name yet, so no temporary file is chosen and
        // resuming is impossible; handleStorePath appends a name later.
        if (file.isDirectory())
        {
            // 目标是一个文件夹，不能使用临时目录
            tmpFile = null;
            mCurrentLength = 0;
        }
        else
        {
            // 获取临时文件
            tmpFile = getTempFile();
            
            // With resume, the offset is the bytes already in the temporary file, lowered to the
            // requested start when that lies in range. For example, an existing length of 500 with
            // a start of 200 gives 200, a start of 800 keeps 500, and a negative start is ignored.
            if (downloadRequest.isSupportBreakpoint())
            {
                // 当前位置
                mCurrentLength = tmpFile.length();
                
                // 检测用户指定的位置
                long startPos = downloadRequest.getStartPosition();
                if ((startPos >= 0) && (startPos <= mCurrentLength))
                {
                    mCurrentLength = startPos;
                }
            }
            else
            {
                // Without resume, any partial data is discarded so writing starts again at offset
                // 0.
                tmpFile.delete();
                mCurrentLength = 0;
            }
        }
        
        // A zero or negative size keeps the buffer size already held in mBuffSize.
        if (downloadRequest.getBufferSize() > 0)
        {
            mBuffSize = downloadRequest.getBufferSize();
        }
    }
    
    /**
     * 创建运行时请求协议头信息
     * 
     * @return
     */
    @Override
    protected List<NameValuePair> createRuntimeRequestHeaders()
    {
        List<NameValuePair> list = super.createRuntimeRequestHeaders();
        // A nonzero offset asks the server for the rest of the resource, for example "bytes=200-"
        // when 200 bytes are already stored.
        if (0 != mCurrentLength)
        {
            list.add(new NameValuePair("Range", "bytes=" + mCurrentLength
                + "-"));
        }
        return list;
    }
    
    /**
     * 响应头处理
     * 
     * @param response
     * @throws Exception
     */
    @Override
    protected void handleResponseHeaders(IResponse response)
        throws Exception
    {
        super.handleResponseHeaders(response);
        
        // 本地文件名处理
        String contentDisposition = response.getHeaderField("Content-Disposition");
        // Runs before any size or temporary file handling, because a directory target must be
        // turned into a full file name first.
        handleStorePath(contentDisposition);
        
        // 检测文件大小
        String contentLength = response.getHeaderField("Content-Length");
        if ((null == contentLength) || (contentLength.length() <= 0))
        {
            // 对于分段请求，以Content-Range来计算文件大小
            String contentRange = response.getHeaderField("Content-Range");
            if (null != contentRange)
            {
                // With an offset of 100 and "bytes 100-999/1000", the part after "/" is 1000, so
                // this gives 900, and the addition below brings it back to 1000.
                mTotalLength =
                    Long.parseLong(TextUtils.split(contentRange, "/")[1])
                        - mCurrentLength;
            }
        }
        else
        {
            mTotalLength = Long.parseLong(contentLength.trim());
        }
        
        // Content-Length covers only the remaining bytes, so the existing offset is added to get
        // the full file size, for example 900 + 100 = 1000.
        mTotalLength += mCurrentLength;
        
        // 是否需要预分配目标文件空间
        if (((DownloadRequest)mRequest).isNeedPreMkFile())
        {
            RandomAccessFile outputFile = null;
            // For a directory target, tmpFile is still null here; it is created now from the name
            // that handleStorePath resolved.
            if (null == tmpFile)
            {
                tmpFile = getTempFile();
            }
            try
            {
                outputFile = new RandomAccessFile(tmpFile, "rw");
                // Sets the file to its full expected size before any data is written.
                outputFile.setLength(mTotalLength);
            }
            finally
            {
                if (null != outputFile)
                {
                    outputFile.close();
                }
            }
        }
    }
    
    /**
     * 读取响应内容
     * 
     * @throws Exception
     */
    @Override
    protected void readResponseData(InputStream is, IResponse response)
        throws Exception
    {
        // Covers the case where no earlier step created the temporary file.
        if (null == tmpFile)
        {
            tmpFile = getTempFile();
        }
        
        if (HttpConfig.needWriteLog(4))
        {
            Logger.i(TAG,
                "Download " + mFileName + " to " + tmpFile.getAbsolutePath()
                    + " ...");
        }
        
        boolean downloadSuccess = false;
        byte[] buff = new byte[mBuffSize];
        long reportTime = 0;
        RandomAccessFile file = null;
        try
        {
            // 创建本地文件
            file = new RandomAccessFile(tmpFile, "rws");
            // Writing continues right after the bytes already kept, which matches the Range offset
            // that was requested.
            file.seek(mCurrentLength);
            
            // 处理网络响应
            while (true)
            {
                int len = is.read(buff);
                if (len == -1)
                {
                    downloadSuccess = true;
                    break;
                }
                // Checked after each chunk so a pause or cancel stops the loop; handleException
                // then reports the outcome.
                checkInterrput();
                
                file.write(buff, 0, len);
                // The offset advances with each chunk, so after an interruption it holds how many
                // bytes are on disk.
                mCurrentLength += len;
                
                // 按固定周期进行进度回调
                long currentTime = System.currentTimeMillis();
                // The first chunk is always reported, and later chunks only after more than
                // mReportTime milliseconds have passed.
                if ((reportTime == 0) || (currentTime - reportTime > mReportTime))
                {
                    mCallback.onProcess(mRequest, mTotalLength, mCurrentLength);
                    reportTime = currentTime;
                }
                
                if (mSleepTime > 0)
                {
                    // An optional pause after each chunk that slows the transfer down.
                    Thread.sleep(mSleepTime);
                }
            }
            
            // 最后进行进度回调
            mCallback.onProcess(mRequest, mTotalLength, mCurrentLength);
        }
        finally
        {
            // Closes the file on both success and failure, so a partial temporary file stays in
            // place for resuming.
            FileUtil.closeStream(file);
        }
        
        // 移动到目标路径
        if (downloadSuccess && ((DownloadRequest)mRequest).isUsingTempDir())
        {
            String dirPath = FileUtil.getFilePath(mFileName);
            
            // 检测目标路径是否存在，如果不存在则创建
            FileUtil.makeDirsIfNotExist(dirPath);
            
            // 移动到目标位置
            File targetFile = new File(mFileName);
            // Renaming can fail, for example across file systems, so the file is copied instead
            // and the temporary file is deleted only if the copy succeeds.
            if (!tmpFile.renameTo(targetFile))
            {
                if (FileUtil.fileCopy(tmpFile, targetFile))
                {
                    // 删除临时文件
                    tmpFile.delete();
                }
                else
                {
                    throw new IOException("Failed to rename ["
                        + tmpFile.getAbsolutePath() + "] to [" + mFileName
                        + "]");
                }
            }
        }
    }
    
    /**
     * 获取下载文件名
     * 
     * @return
     */
    public String getFileName()
    {
        return mFileName;
    }
    
    /**
     * 设置下载文件名
     * 
     * @param fileName
     */
    public void setFileName(String fileName)
    {
        this.mFileName = fileName;
    }
    
    /**
     * 检测存储路径
     */
    protected void handleStorePath(String contentDisposition)
        throws TaskException
    {
        // 设置文件名
        File file = new File(mFileName);
        // A file target is left unchanged; only a directory gets a file name appended, and the
        // request is updated to match.
        if (file.isDirectory())
        {
            String filePath = mFileName;
            if (!filePath.endsWith("/"))
            {
                filePath += "/";
            }
            
            String tmpName = getFileNameFromResult(contentDisposition);
            if (HttpConfig.needWriteLog(3))
            {
                Logger.d(TAG, "FileName from result: " + tmpName);
            }
            filePath += tmpName;
            
            mFileName = filePath;
            ((DownloadRequest)mRequest).setFileName(mFileName);
        }
    }
    
    /**
     * 根据下载结果获取文件名
     * 
     * @param contentDisposition
     * @return
     */
    protected final String getFileNameFromResult(String contentDisposition)
    {
        String fileName = null;
        // 检测响应头的Content-Disposition字段中是否带有文件名信息
        if (HttpConfig.needWriteLog(3))
        {
            Logger.d(TAG, "Content-Disposition : " + contentDisposition);
        }
        
        if (null != contentDisposition)
        {
            // For `attachment; filename="dir/a.txt"`, the text after "filename=" is trimmed and
            // its quotes removed, giving dir/a.txt, and stripping the path below leaves a.txt.
            int index = contentDisposition.indexOf("filename=");
            if (-1 != index)
            {
                fileName =
                    contentDisposition.substring(index + 9).trim()
                        .replace("\"", "");
                
                // 只保留文件名部分，去掉路径信息
                int sepIndex =
                    Math.max(fileName.lastIndexOf('/'),
                        fileName.lastIndexOf('\\'));
                fileName = fileName.substring(sepIndex + 1);
                // An empty name, "." or ".." would point at the directory itself or its parent, so
                // these fall back to a generated name.
                if ((fileName.length() == 0) || ".".equals(fileName)
                    || "..".equals(fileName))
                {
                    fileName = null;
                }
            }
        }
        
        if (null == fileName)
        {
            // 取得当前时间
            SimpleDateFormat df =
                new SimpleDateFormat("yyyyMMdd_HHmmss_SSS_", Locale.getDefault());
            // The fallback name is a timestamp with milliseconds plus the rotating counter, so
            // names created in the same millisecond can still differ.
            fileName = df.format(System.currentTimeMillis()) + getNextCount();
        }
        
        return fileName;
    }
    
    @Override
    protected void handleException(Throwable e)
    {
        // Interruption means the task was stopped on purpose, and the task state decides whether
        // it is reported as a pause or a cancel.
        if (e instanceof InterruptedException)
        {
            if (getState() == ITask.State.PAUSE)
            {
                mCallback.onPause(mRequest);
            }
            else
            {
                mCallback.onCancel(mRequest);
            }
        }
        else
        {
            // Any other failure marks the task as ERROR before the callback is told.
            setState(ITask.State.ERROR);
            mCallback.onError(mRequest, e);
        }
    }
    
    private static synchronized int getNextCount()
    {
        // Returns 1 through 10 in turn: 0 becomes 1, 9 becomes 10, and 10 wraps to 1.
        count = (count % 10) + 1;
        return count;
    }
    
    private File getTempFile()
    {
        File tempFile;
        if (((DownloadRequest)mRequest).isUsingTempDir())
        {
            String tempDir = HttpConfig.getTempDir();
            
            FileUtil.makeDirsIfNotExist(tempDir);
            
            // The name is the MD5 of the URL joined with the target path, so the same download
            // always maps to the same temporary file, which is what makes resuming work.
            String tmpFileName =
                tempDir
                    + "/"
                    + MD5Util.enCodeMD5(mRequest.getRequestUrl() + mFileName);
            tempFile = new File(tmpFileName);
        }
        else
        {
            // 设置实际存储路径
            String dirPath = FileUtil.getFilePath(mFileName);
            
            // 检测路径是否存在，如果不存在则创建
            FileUtil.makeDirsIfNotExist(dirPath);
            
            // Without a temporary directory, the data goes straight into the target path, and its
            // parent folders are created first.
            tempFile = new File(mFileName);
        }
        return tempFile;
    }
}
