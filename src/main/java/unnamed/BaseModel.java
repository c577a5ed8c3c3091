package unnamed;

/**
 * A row of the user database that syncs with Firestore: its local _id, its Firestore document id
 * (empty until it has one) and its Action column (0 synced, 1 changed, 2 deleted).
 */
public class BaseModel {
    public int id;
    public String document = "";
    public int action;
    /** The subclasses pass false. */
    public final boolean flag;

    public BaseModel(boolean flag) {
        this.flag = flag;
    }

    public BaseModel() {
        this(false);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    /** Takes the Action column's value. */
    public void applyAction(int action) {
        this.action = action;
    }

    public boolean hasDocument() {
        return document != null && document.length() > 0;
    }
}
