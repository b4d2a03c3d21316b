package com.fenreria.sdk;

import io.reactivex.disposables.Disposable;

/**
 * Package-private LoadHandle that is constructed from a Disposable source.
 */
class ReactiveAdapter implements LoadHandle {
    public ReactiveAdapter(Disposable source) {
    }
}
