/* Stand-in for MVPArt (me.jessyan.art): a presenter, destroyed with its view. */
package me.jessyan.art.mvp;

public interface IPresenter {
    void onDestroy();
}
