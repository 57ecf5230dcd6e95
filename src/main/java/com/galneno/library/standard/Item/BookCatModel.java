/*
 * Plain data holder for one book category: an id, a name and an alternate name, all kept as
 * strings and set together through the constructor or one at a time through setters.
 */
package com.galneno.library.standard.Item;

public class BookCatModel {
        private String book_cat_id, book_cat_name, book_cat_ename;

        public String getBook_cat_id() {
            return book_cat_id;
        }

        public void setBook_cat_id(String book_cat_id) {
            this.book_cat_id = book_cat_id;
        }

        public String getBook_cat_name() {
            return book_cat_name;
        }

        public void setBook_cat_name(String book_cat_name) {
            this.book_cat_name = book_cat_name;
        }

        public String getBook_cat_ename() {
            return book_cat_ename;
        }

        public void setBook_cat_ename(String book_cat_ename) {
            this.book_cat_ename = book_cat_ename;
        }

        /**
         * No checks are made, so any argument may be null and is stored as given.
         */
        public BookCatModel(String book_cat_id, String book_cat_name, String book_cat_ename) {
            this.book_cat_id = book_cat_id;
            this.book_cat_name = book_cat_name;
            this.book_cat_ename = book_cat_ename;
        }
    }
