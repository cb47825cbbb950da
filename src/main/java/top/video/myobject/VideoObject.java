package top.video.myobject;

/**
 * One video of a list: its title, the URL of its thumbnail and the URL that plays it.
 */
public class VideoObject {
    String mTitle;
    String mThumbnail;
    String mUrl;

    /**
     * Values are stored unchecked; getUrl is later parsed as the Uri to open.
     */
    public VideoObject(String title, String thumbnail, String url) {
        mTitle = title;
        mThumbnail = thumbnail;
        mUrl = url;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    public String getUrl() {
        return mUrl;
    }
}
