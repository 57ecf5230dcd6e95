/*
 * Data holder for one book record whose five string fields can be flattened into an Android Parcel
 * and rebuilt from it. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.galneno.library.standard.Item;

import android.os.Parcel;
import android.os.Parcelable;

public class BookModel implements Parcelable {
        private String book_id, book_name, book_hits, book_year, book_img;

        public String getBook_id() {
            return book_id;
        }

        public void setBook_id(String book_id) {
            this.book_id = book_id;
        }

        public String getBook_name() {
            return book_name;
        }

        public void setBook_name(String book_name) {
            this.book_name = book_name;
        }

        public String getBook_hits() {
            return book_hits;
        }

        public void setBook_hits(String book_hits) {
            this.book_hits = book_hits;
        }

        public String getBook_year() {
            return book_year;
        }

        public void setBook_year(String book_year) {
            this.book_year = book_year;
        }

        public String getBook_img() {
            return book_img;
        }

        public void setBook_img(String book_img) {
            this.book_img = book_img;
        }

        public BookModel(String book_id, String book_name, String book_hits, String book_year, String book_img) {
            this.book_id = book_id;
            this.book_name = book_name;
            this.book_hits = book_hits;
            this.book_year = book_year;
            this.book_img = book_img;
        }

        @Override
        public int describeContents() {
            // Returning 0 reports that the parcel holds no file descriptors or other special
            // objects.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int i) {
            // The write order must match the reads in the Parcel constructor exactly; swapping two
            // lines here without swapping them there would put, for example, the year into the
            // hits field.
            dest.writeString(book_id);
            dest.writeString(book_name);
            dest.writeString(book_hits);
            dest.writeString(book_year);
            dest.writeString(book_img);

        }
        /**
         * Android looks up this static field by name to recreate BookModel instances, so it must
         * stay public, static and named CREATOR.
         */
        public static final Parcelable.Creator<BookModel> CREATOR
                = new Parcelable.Creator<BookModel>() {
            public BookModel createFromParcel(Parcel in) {
                return new BookModel(in);
            }

            public BookModel[] newArray(int size) {
                return new BookModel[size];
            }
        };

        protected BookModel(Parcel in) {
            book_id = in.readString();
            book_name = in.readString();
            book_hits = in.readString();
            book_year = in.readString();
            book_img = in.readString();
        }
    }
