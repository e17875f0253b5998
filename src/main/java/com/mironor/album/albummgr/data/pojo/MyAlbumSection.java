/*
 * One page of albums: dataList with the total count reported alongside it.
 */
package com.mironor.album.albummgr.data.pojo;

import java.util.List;

public class MyAlbumSection {
    public int total;
    public List<MyAlbum> dataList;
}
