package com.lornenex.dvr.service

import disposable.DisposableContainer

internal object SocketRepositoryProvider : Function0<DisposableContainer> {
    /**
     * Lets lazy create a fresh DisposableContainer for each service instance.
     */
    override operator fun invoke() = DisposableContainer()
}
