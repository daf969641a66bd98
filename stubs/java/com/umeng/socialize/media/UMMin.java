/*
 * Stand-in for the UMeng share SDK (com.umeng.socialize), which is not served: a mini-program
 * card, a web page (its fallback) plus the mini program's name and page path.
 */
package com.umeng.socialize.media;

public class UMMin extends UMWeb {
    private String path;
    private String userName;

    /**
     * Path and userName are kept but never sent, so this shares as a plain web page; UMeng shares
     * it as a mini-program card.
     */
    public UMMin(String url) {
        super(url);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
