/*
 * Covers how the content models split typed entries. Posts and comments carry a list of
 * "value|tag" strings, in which the tag text sorts each value into the text or the pictures.
 * Tweets carry one comma-separated string whose tags i, a and v pick out the images, the voice and
 * the video. Models with no content give empty text and empty lists rather than null, except for
 * the single voice value. An edited comment's setTextToMsg replaces the whole message list, so any
 * pictures are dropped.
 */
package com.nd.cosbox.business.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** Post and tweet contents: typed entries in a list or in a comma-separated string, as the models split them. */
@RunWith(RobolectricTestRunner.class)
public class ContentParseTest {

    private final Gson gson = new Gson();

    @Test
    public void tiebaListSplitsTextAndPictures() {
        // The message array mixes two imgUrl entries and one text entry, and the pictures keep
        // their order. The nested pollInfo is read as well.
        TiebaList list = gson.fromJson("{\"code\":\"0\",\"data\":[{\"tid\":\"7\",\"dateline\":1500000000,"
                + "\"message\":[\"a.jpg|imgUrl\",\"hello|text\",\"b.jpg|imgUrl\"],\"pollInfo\":{\"tid\":7,\"multiple\":1}}]}",
                TiebaList.class);
        Tieba tieba = list.getData().get(0);
        assertEquals("hello", tieba.getText());
        assertEquals(Arrays.asList("a.jpg", "b.jpg"), tieba.getPictures());
        assertEquals(1, tieba.getPollInfo().getMultiple());
        // A Tieba with no message gives "" and an empty picture list, not null.
        assertEquals("", new Tieba().getText());
        assertTrue(new Tieba().getPictures().isEmpty());
    }

    @Test
    public void editedCommentTextReplacesTheWholeMessage() {
        Comment comment = gson.fromJson("{\"pid\":\"p1\",\"message\":[\"old|text\",\"x.png|imgUrl\"]}", Comment.class);
        assertEquals(Collections.singletonList("x.png"), comment.getPictures());
        // Editing keeps only the new text, and "x.png" is gone afterwards.
        comment.setTextToMsg("new");
        assertEquals("new", comment.getText());
        assertTrue(comment.getPictures().isEmpty());
    }

    @Test
    public void tweetAttachmentsAreSplitByTag() {
        // the post screen sends "a|i ,b|i ,v|a,m|v": entries may carry spaces around the comma
        DongtaiModel model = gson.fromJson("{\"id\":3,\"url\":\"a|i ,b|i ,v|a,m|v\"}", DongtaiModel.class);
        // Tag i collects images in order, while a and v each hold a single value.
        assertEquals(Arrays.asList("a", "b"), model.getImages());
        assertEquals("v", model.getVoice());
        assertEquals("m", model.getVideo());
        // With no url at all, the images list is empty but getVoice is null.
        DongtaiModel none = gson.fromJson("{\"id\":4}", DongtaiModel.class);
        assertTrue(none.getImages().isEmpty());
        assertNull(none.getVoice());
    }

    @Test
    public void followTypeOtherThanANumberCountsAsNotFollowed() {
        // getIntFollowtype parses the text "2" to 2. The text "null" and an unset field both give
        // 0.
        assertEquals(2, gson.fromJson("{\"followtype\":\"2\"}", DongTaiPersonModel.class).getIntFollowtype());
        assertEquals(0, gson.fromJson("{\"followtype\":\"null\"}", DongTaiPersonModel.class).getIntFollowtype());
        assertEquals(0, new DongTaiPersonModel().getIntFollowtype());
    }
}
