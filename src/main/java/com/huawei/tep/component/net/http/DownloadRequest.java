package com.huawei.tep.component.net.http;

/**
 * Request whose response body is saved to a local file.
 */
public class DownloadRequest extends Request {
    
    private String fileName;
    
    private int bufferSize;
    
    /**
     * Resuming partial downloads is on by default.
     */
    private boolean supportBreakpoint = true;
    
    private boolean usingTempDir = true;
    
    /**
     * -1 is both the default and the lowest stored value.
     */
    private long startPosition = -1;
            
    /**
     * whether need premake file, default it is false.
     */
    private boolean isNeedPreMkFile = false;
    
    /**
     * Get the local file name to save.
     */
    public String getFileName() {
        return fileName;
    }
    
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    
    public int getBufferSize() {
        return bufferSize;
    }
    
    /**
     * Set the response buffer size.
     */
    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }
    
    /**
     * Get whether is support breakpoint download.
     */
    public boolean isSupportBreakpoint() {
        return supportBreakpoint;
    }
    
    /**
     * Set whether need breakpoint download.
     */
    public void setSupportBreakpoint(boolean supportBreakpoint) {
        this.supportBreakpoint = supportBreakpoint;
    }
    
    /**
     * Get whether is using temp dir.
     */
    public boolean isUsingTempDir() {
        return usingTempDir;
    }
    
    /**
     * Set whether using temp dir when writing data.
     */
    public void setUsingTempDir(boolean usingTempDir) {
        this.usingTempDir = usingTempDir;
    }
    
    /**
     * Get the start download position, unit: byte.
     */
    public long getStartPosition() {
        return startPosition;
    }
    
    /**
     * Set the start download position, unit: byte. Values below -1 are treated as -1.
     */
    public void setStartPosition(long startPosition) {
        // For example, setStartPosition(-5) stores -1, while 0 and above are kept as given.
        this.startPosition = Math.max(-1, startPosition);
    }
    
    /**
     * Get whether Need Pre make file
     * @see #setNeedPreMkFile(boolean)
     */
    public boolean isNeedPreMkFile() {
        return isNeedPreMkFile;
    }

    /**
     * Set whether Need Pre make file
     * Default is false
     */
    public void setNeedPreMkFile(boolean needPreMkFile) {
        this.isNeedPreMkFile = needPreMkFile;
    }

}
