/*
 * Form holding a list of image entries and a selected position; each ImageEntity keeps an imageUri
 * string and an imageUrl string side by side.
 */
package chat.entity;

import com.app.model.form.Form;

import java.util.List;

public class ImageListForm extends Form {
    /**
     * The field is public and also has a getter and setter, so it can be replaced either way; the
     * setter stores the caller's list itself, not a copy.
     */
    public List<ImageEntity> imageEntities;
    private int selectPos;

    public static class ImageEntity extends Form {
        private String imageUri;
        private String imageUrl;

        public ImageEntity() {
        }

        public String getImageUri() {
            return this.imageUri;
        }

        public String getImageUrl() {
            return this.imageUrl;
        }

        public void setImageUri(String imageUri) {
            this.imageUri = imageUri;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    public List<ImageEntity> getImageEntities() {
        return this.imageEntities;
    }

    public int getSelectPos() {
        return this.selectPos;
    }

    public void setImageEntities(List<ImageEntity> imageEntities) {
        this.imageEntities = imageEntities;
    }

    public void setSelectPos(int selectPos) {
        // Stored as given, with no check against the size of imageEntities.
        this.selectPos = selectPos;
    }
}
