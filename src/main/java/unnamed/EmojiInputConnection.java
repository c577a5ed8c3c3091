/*
 * Wraps an editor's input connection so that both delete requests go first to
 * ValueHolder.handleDelete, and reach the wrapped connection only when that call returns false.
 * The constructor also writes two entries into the editor's extras, but only when an EmojiManager
 * instance exists, its load state is 1 and an EditorInfo was given. Those entries are the version
 * number read from the loaded metadata table and a replace-all flag, which is always false.
 */
package unnamed;

import android.os.Bundle;
import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

import java.nio.ByteBuffer;

public final class EmojiInputConnection extends InputConnectionWrapper {
    public final TextView textView;
    public final ValueHolder deleter;

    public EmojiInputConnection(EditorInfo editorInfo, InputConnection inputConnection, TextView textView) {
        super(inputConnection, false);
        this.textView = textView;
        ValueHolder holder = new ValueHolder(11);
        this.deleter = holder;
        int i = 0;
        if (EmojiManager.instance != null) {
            EmojiManager emoji = EmojiManager.get();
            if (emoji.getLoadState() == 1 && editorInfo != null) {
                // A fresh EditorInfo may carry null extras, so a Bundle is created before the two
                // puts below.
                if (editorInfo.extras == null) {
                    editorInfo.extras = new Bundle();
                }
                int metadataVersion = 0;
                boolean emojiReplacingSpans = false;
                MetadataHolder metadata = emoji.metadataHolder;

                metadata.getClass();
                TableDecoder decoder = (MetadataBuffer) metadata.repository.metadataList;

                int offset = decoder.fieldOffset(4);
                // A zero offset means the field is absent from the table, and the version stays 0.
                // Otherwise the int is read at the table's position plus the offset.
                if (offset != 0) {
                    i = decoder.position;
                    i = ((ByteBuffer) decoder.byteBuffer).getInt(offset + i);
                    metadataVersion = i;
                }
                editorInfo.extras.putInt("android.support.text.emoji.emojiCompat_metadataVersion", metadataVersion);
                editorInfo.extras.putBoolean("android.support.text.emoji.emojiCompat_replaceAll", emojiReplacingSpans);
            }
        }
    }

    @Override
    public final boolean deleteSurroundingText(int beforeLength, int afterLength) {
        Editable editable = this.textView.getEditableText();
        this.deleter.getClass();
        // The last argument is false here and true in the code-point variant below, matching the
        // unit of the lengths received.
        if (ValueHolder.handleDelete(this, editable, beforeLength, afterLength, false)) {
            return true;
        }
        return super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public final boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        Editable editable = this.textView.getEditableText();
        this.deleter.getClass();
        if (ValueHolder.handleDelete(this, editable, beforeLength, afterLength, true)) {
            return true;
        }
        return super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
    }
}
