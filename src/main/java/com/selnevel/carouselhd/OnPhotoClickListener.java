/*
 * Callback that receives the adapter position of a tapped photo.
 */
package com.selnevel.carouselhd;

public interface OnPhotoClickListener
{
	void onPhotoClick(int position);
}
