/*
 * Represents a named image album with a cover and its image list; two albums count as equal when
 * their names match ignoring case.
 */
package com.alberio.sdwanvpn.model;

import com.alberio.sdwanvpn.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class Album implements Serializable {
    public String id;
    public String name;
    public ImageEntity cover;
    public List<ImageEntity> images;

    @Override
    public boolean equals(Object o) {
        try {
            // A non-Album argument makes the cast throw, and the catch falls back to Object
            // identity; a null argument casts fine and yields false. Two null names count as
            // equal.
            Album that = (Album) o;
            return that != null
                    && (this.name == null ? that.name == null : this.name.equalsIgnoreCase(that.name));
        } catch (ClassCastException e) {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        return StringUtils.hashCodeIgnoreCase(name);
    }
}
