/*
 * Holds the app's shared data lists and one current newsletter in public static fields that any
 * code may read or replace.
 */
package hu.jalmetra.newsmix;

import hu.jalmetra.newsmix.model.Category;
import hu.jalmetra.newsmix.model.NewsLetter;
import hu.jalmetra.newsmix.model.Supplier;

import java.util.List;

public class DataContainer {

    public static List<Supplier> suppliers;

    public static List<Category> categories;

    public static List<NewsLetter> newsLetters;

    public static List<NewsLetter> allNewsLetters;

    public static NewsLetter newsLetter;

}
