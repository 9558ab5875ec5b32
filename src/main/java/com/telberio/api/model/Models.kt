/*
 * Gson response models for the album list and the paged photos. A null paging.next marks the last
 * page, and imageUrl has no backing field, so it is computed on each read.
 */
package com.telberio.api.model

import com.welrelix.utils.Utils

class FbAlbumPhotosResModel(val data: List<Album>) {
    class Album(val count: Int, val photos: PhotosPaginationResModel?)
}

class PhotosPaginationResModel(val data: List<PhotoData>, val paging: Paging?) {
    class Paging(val next: String?)
}

class PhotoData(val id: String, val images: List<Image>) {
    class Image(val source: String)

    val imageUrl: String get() = Utils.getImage(this)
}
