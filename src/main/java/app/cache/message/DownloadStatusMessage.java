package app.cache.message;

/**
 * Progress of a download: the file's title, its bytes done and total, and which file of how many.
 */
public final class DownloadStatusMessage extends BaseMessage {
    public DownloadStatusMessage(String url_, long totalBytes_, long doneBytes_, long startTime_, long currentTime_)
    {url = url_; totalBytes = totalBytes_; doneBytes = doneBytes_; startTime = startTime_; currentTime = currentTime_;}
    public final String getUrl(){return url;}
    public final long getTotalBytes(){return totalBytes;}
    public final long getDoneBytes(){return doneBytes;}
    public final long getStartTime(){return startTime;}
    public final long getCurrentTime(){return currentTime;}
    private final String url;
    private final long totalBytes;
    private final long doneBytes;
    private final long startTime;
    private final long currentTime;
}
