/*
 * Category with an id and a name, readable through getters but with no setters.
 */
package hu.jalmetra.newsmix.model;

public class Category extends BaseModel {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
