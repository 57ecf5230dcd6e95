/*
 * Data holder for one library entry: id, name, logo image value and alternate name, all strings.
 */
package com.galneno.library.standard.Item;

public class LibraryModel {
        /**
         * These fields carry no access modifier, so other classes in this package can read and
         * write them directly, bypassing the setters.
         */
        String library_id, library_name, library_logo_img, library_ename;

        public String getLibrary_id() {
            return library_id;
        }

        public void setLibrary_id(String library_id) {
            this.library_id = library_id;
        }

        public String getLibrary_name() {
            return library_name;
        }

        public void setLibrary_name(String library_name) {
            this.library_name = library_name;
        }

        public String getLibrary_logo_img() {
            return library_logo_img;
        }

        public void setLibrary_logo_img(String library_logo_img) {
            this.library_logo_img = library_logo_img;
        }

        public String getLibrary_ename() {
            return library_ename;
        }

        public void setLibrary_ename(String library_ename) {
            this.library_ename = library_ename;
        }

        /**
         * Stores each argument as given with no validation, so null values pass through to the
         * getters.
         */
        public LibraryModel(String library_id, String library_name, String library_logo_img, String library_ename) {
            this.library_id = library_id;
            this.library_name = library_name;
            this.library_logo_img = library_logo_img;
            this.library_ename = library_ename;
        }

    }
