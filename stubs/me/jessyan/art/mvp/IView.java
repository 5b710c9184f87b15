/* Stand-in for MVPArt (me.jessyan.art): a view that presenters talk to through Messages. */
package me.jessyan.art.mvp;

import android.support.annotation.NonNull;

public interface IView {
    void showMessage(@NonNull String message);

    void handleMessage(@NonNull Message message);
}
