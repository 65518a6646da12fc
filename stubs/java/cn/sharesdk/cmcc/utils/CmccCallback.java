// Stand-in for the share SDK's carrier login callback.
package cn.sharesdk.cmcc.utils;

public interface CmccCallback<T> {
    void complete(T result);

    void error(Throwable t);

    void cancel();
}
