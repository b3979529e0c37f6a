/*
 * Inflates or binds the quest-clear bottom-sheet layout, a ConstraintLayout root with eleven
 * required children: two ImageViews, two LinearLayouts, a FrameLayout, a RecyclerView and five
 * TextViews. Both inflate overloads end in bind, which looks up each child by id in a fixed order.
 * bind either returns a filled holder or throws naming the first id it could not find. The fields
 * are final and set once in the private constructor, so after bind they point at views inside that
 * one tree, and getRoot returns its ConstraintLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

public final class QuestClearBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView confettiGif;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final LinearLayout questClearLayout;

  @NonNull
  public final FrameLayout questClearImageLayout;

  @NonNull
  public final LinearLayout layoutSuggestNextQuest;

  /**
   * Only the RecyclerView object is captured here; no adapter or layout manager is set on it.
   */
  @NonNull
  public final RecyclerView questClearRecycler;

  @NonNull
  public final TextView challengeButtonText;

  @NonNull
  public final TextView nextQuestSubTitle;

  @NonNull
  public final TextView nextQuestTitle;

  @NonNull
  public final TextView questClearText;

  @NonNull
  public final TextView suggestNextQuestText;

  private QuestClearBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView confettiGif,
      @NonNull ImageView closeImage, @NonNull LinearLayout questClearLayout,
      @NonNull FrameLayout questClearImageLayout, @NonNull LinearLayout layoutSuggestNextQuest,
      @NonNull RecyclerView questClearRecycler, @NonNull TextView challengeButtonText,
      @NonNull TextView nextQuestSubTitle, @NonNull TextView nextQuestTitle,
      @NonNull TextView questClearText, @NonNull TextView suggestNextQuestText) {
    this.rootView = rootView;
    this.confettiGif = confettiGif;
    this.closeImage = closeImage;
    this.questClearLayout = questClearLayout;
    this.questClearImageLayout = questClearImageLayout;
    this.layoutSuggestNextQuest = layoutSuggestNextQuest;
    this.questClearRecycler = questClearRecycler;
    this.challengeButtonText = challengeButtonText;
    this.nextQuestSubTitle = nextQuestSubTitle;
    this.nextQuestTitle = nextQuestTitle;
    this.questClearText = questClearText;
    this.suggestNextQuestText = suggestNextQuestText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuestClearBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuestClearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the tree itself; attachToParent alone decides whether addView
    // runs below, and a null parent with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_bottom_sheet_quest_clear, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuestClearBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    // Failure example: if img_close is absent, the gif lookup passes and the second lookup returns
    // null. The block then exits with id set to img_close, and the later nine ids are never
    // searched.
    missingId: {
      id = R.id.gif_quest_clear_confetti;
      ImageView confettiGif = ViewBindings.findChildViewById(rootView, id);
      if (confettiGif == null) {
        break missingId;
      }

      id = R.id.img_close;
      ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.layout_quest_clear;
      LinearLayout questClearLayout = ViewBindings.findChildViewById(rootView, id);
      if (questClearLayout == null) {
        break missingId;
      }

      id = R.id.layout_quest_clear_image;
      FrameLayout questClearImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (questClearImageLayout == null) {
        break missingId;
      }

      id = R.id.layout_suggest_next_quest;
      LinearLayout layoutSuggestNextQuest = ViewBindings.findChildViewById(rootView, id);
      if (layoutSuggestNextQuest == null) {
        break missingId;
      }

      id = R.id.recycler_quest_clear;
      // The target type comes from the declared variable through the generic return of
      // findChildViewById. A view of another class under this id therefore fails with
      // ClassCastException at this assignment rather than taking the missing-view path.
      RecyclerView questClearRecycler = ViewBindings.findChildViewById(rootView, id);
      if (questClearRecycler == null) {
        break missingId;
      }

      id = R.id.text_button_challenge;
      TextView challengeButtonText = ViewBindings.findChildViewById(rootView, id);
      if (challengeButtonText == null) {
        break missingId;
      }

      id = R.id.text_next_quest_sub_title;
      TextView nextQuestSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (nextQuestSubTitle == null) {
        break missingId;
      }

      id = R.id.text_next_quest_title;
      TextView nextQuestTitle = ViewBindings.findChildViewById(rootView, id);
      if (nextQuestTitle == null) {
        break missingId;
      }

      id = R.id.text_quest_clear;
      TextView questClearText = ViewBindings.findChildViewById(rootView, id);
      if (questClearText == null) {
        break missingId;
      }

      id = R.id.text_suggest_next_quest;
      TextView suggestNextQuestText = ViewBindings.findChildViewById(rootView, id);
      if (suggestNextQuestText == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null; the root cast is the last check
      // made.
      return new QuestClearBinding((ConstraintLayout) rootView, confettiGif, closeImage,
          questClearLayout, questClearImageLayout, layoutSuggestNextQuest, questClearRecycler,
          challengeButtonText, nextQuestSubTitle, nextQuestTitle, questClearText,
          suggestNextQuestText);
    }
    // id names the failed lookup, and getResourceName turns it into package:id/entry text for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
