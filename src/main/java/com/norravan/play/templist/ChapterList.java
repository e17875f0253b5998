/*
 * A chapter list that also carries its book, plus public image and ID fields that callers set
 * directly.
 */
package com.norravan.play.templist;

import com.norravan.mod.bean.BookBean;
import com.norravan.mod.bean.ChapterBean;

import java.util.ArrayList;

public class ChapterList extends ArrayList<ChapterBean> {


    private static final long serialVersionUID = -6936408113571805996L;

    private BookBean mBook;
    public String mbookImg;

    public long bookID;


    /**
     * After the first call, later books are merged into the held BookBean through its setBook
     * method, so objects already returned by getBook keep seeing updates.
     */
    public void setBook(BookBean book){
        if(mBook!=null){
            mBook.setBook(book);
        }else{
            mBook = book;
        }

    }

    public BookBean getBook(){
        return mBook;
    }
}
