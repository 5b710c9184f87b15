/* Stand-in for MVPArt (me.jessyan.art): a presenter that disposes what it was given when it is destroyed. */
package me.jessyan.art.mvp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BasePresenter implements IPresenter {
    protected final String TAG = getClass().getSimpleName();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void addDispose(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void onDestroy() {
        disposables.clear();
    }
}
