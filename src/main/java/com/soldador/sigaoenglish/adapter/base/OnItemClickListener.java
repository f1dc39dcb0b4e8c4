/*
 * Callback for an item tap, passing the tapped view, its entity and its position.
 */
package com.soldador.sigaoenglish.adapter.base;

import android.view.View;

public interface OnItemClickListener<E> {

    void onItemClick(View v,E entity,int pos);
}
