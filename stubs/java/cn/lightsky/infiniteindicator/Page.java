// Small working replacement of the InfiniteIndicator library (not served): one slide, its id and image.
package cn.lightsky.infiniteindicator;

public class Page {
    public String data;
    public Object res;

    public Page(String data, Object res) {
        this.data = data;
        this.res = res;
    }
}
