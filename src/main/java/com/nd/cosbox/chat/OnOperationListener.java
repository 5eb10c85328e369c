/*
 * Callback interface for the chat input, with one method for each user action, from sending text
 * to picking a face, emoji or function, or recording voice.
 */
package com.nd.cosbox.chat;

import com.nd.cosbox.chat.bean.Emojicon;
import com.nd.cosbox.chat.bean.Faceicon;
import com.nd.cosbox.chat.bean.Recorder;

/**
 * What the chat keyboard (KJChatKeyboard) tells its screen.
 */
public interface OnOperationListener {

    /**
     * The send button, with the text typed
     */
    void send(String content);

    /**
     * The text box was touched
     */
    void selectEditText();

    /**
     * A face (sticker) was picked; its image file path is in content.
     */
    void selectedFace(Faceicon content);

    /**
     * An emoji was picked; the text to insert is emoji.getValue().
     */
    void selectedEmoji(Emojicon emoji);

    /**
     * The delete key of the emoji panel
     */
    void selectedBackSpace(Emojicon back);

    /**
     * A function of the more panel: 0 photo, 1 short video, 2 gift, 3 camera, 4 red packet
     */
    void selectedFunction(int index);

    /**
     * A voice message has been recorded
     */
    void selectedAudio(Recorder recorder);
}
