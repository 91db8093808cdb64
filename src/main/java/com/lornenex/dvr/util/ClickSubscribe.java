package com.lornenex.dvr.util;

import android.view.View;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Emits the view on each click. Callers throttle the stream (one click a second); disposing it
 * removes the click listener. A null view never emits.
 */
public final class ClickSubscribe implements ObservableOnSubscribe<View> {

    private final View view;

    public ClickSubscribe(View view) {
        this.view = view;
    }

    @Override
    public void subscribe(ObservableEmitter<View> emitter) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(v -> {
            if (!emitter.isDisposed()) {
                emitter.onNext(v);
            }
        });
        emitter.setCancellable(() -> view.setOnClickListener(null));
    }
}
