package com.galneno.library.standard.Item;

/**
 * One row of the downloads table. page and pageCount stay null until the book has been read in
 * PDFShow; downloaded is true until the file scan marks the file as missing.
 */
public class DownloadList {

    private String id, title, image, author, url, page, pageCount;
    private boolean downloaded = true;

    public DownloadList(String id, String title, String image, String author, String url) {
        this(id, title, image, author, url, null, null);
    }

    public DownloadList(String id, String title, String image, String author, String url, String page, String pageCount) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.author = author;
        this.url = url;
        this.page = page;
        this.pageCount = pageCount;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getAuthor() {
        return author;
    }

    public String getUrl() {
        return url;
    }

    public String getPage() {
        return page;
    }

    public String getPageCount() {
        return pageCount;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
