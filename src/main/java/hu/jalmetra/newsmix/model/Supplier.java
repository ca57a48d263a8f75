/*
 * Supplier record with an id, a name, a logo and the ids of its categories. categoryIds starts as
 * an empty list, so it is null only if setCategoryIds is given null.
 */
package hu.jalmetra.newsmix.model;

import java.util.ArrayList;
import java.util.List;

public class Supplier extends BaseModel {

    private int id;
    private String name;
    private String logo;
    private List<Integer> categoryIds = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public List<Integer> getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(List<Integer> categoryIds) {
        this.categoryIds = categoryIds;
    }
}
