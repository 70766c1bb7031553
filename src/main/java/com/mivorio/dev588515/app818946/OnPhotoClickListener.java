package com.mivorio.dev588515.app818946;

/**
 * Implemented by the gallery screens. Their view holders report the tapped adapter position.
 */
public interface OnPhotoClickListener {
    void onPhotoClick(int position);
}
