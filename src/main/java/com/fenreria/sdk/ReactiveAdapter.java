package com.fenreria.sdk;

import io.reactivex.u1685.u63f;

/**
 * Package-private LoadHandle that is constructed from a u63f source.
 */
class ReactiveAdapter implements LoadHandle {
    public ReactiveAdapter(u63f source) {
    }
}
