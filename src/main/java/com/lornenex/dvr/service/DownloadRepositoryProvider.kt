/*
 * Creates a new CompositeDisposable, used as the lazy holder for the download service's
 * subscriptions.
 */
package com.lornenex.dvr.service

import io.reactivex.disposables.CompositeDisposable

internal object DownloadRepositoryProvider : Function0<CompositeDisposable> {
    override operator fun invoke() = CompositeDisposable()
}
