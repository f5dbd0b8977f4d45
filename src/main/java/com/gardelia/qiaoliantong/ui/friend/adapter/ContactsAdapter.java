/*
 * Builds and shows contacts as an expandable list grouped by initial letter, with a text filter
 * over each contact's full name. buildIndex turns a user list into a multi-value map keyed by
 * initial, sorts the keys and each group's users, and hands the map to updateData. The base class
 * then calls the group and child hooks, which pass the work to the create and bind helpers. The
 * mode set at construction picks the plain or the pick layout, and in mode 1 each checkbox follows
 * the selection source given to setSelectedContacts.
 */
package com.gardelia.qiaoliantong.ui.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.selection.IdListSource;
import com.gardelia.qiaoliantong.pinyin.PinyinLookup;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableExpandableAdapter;
import com.gardelia.qiaoliantong.utils.MultiValueMap;
import com.gardelia.qiaoliantong.utils.StringUtils;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ContactsAdapter extends FilterableExpandableAdapter {
  /**
   * 0 selects the plain contacts layout and any other value the pick layout, but only 1 updates
   * the checkbox on bind.
   */
  private int mode;
  /**
   * Optional; while it is null, binding in mode 1 leaves each checkbox as it was.
   */
  private IdListSource selectedContacts;

  public void setSelectedContacts(IdListSource idListSource) {
    selectedContacts = idListSource;
  }

  public ContactsAdapter(Context context, int mode) {
    super(context);
    this.mode = mode;
  }

  @Override
  public View newGroupView(Context context, Object group, ViewGroup parent) {
    return createIndicatorView(context, (String) group, parent);
  }

  @Override
  public void bindChildView(View view, Context context, Object item) {
    bindContact(view, context, (User) item);
  }

  @Override
  public void bindGroupView(View view, Context context, boolean isExpanded, Object group) {
    bindIndicator(view, context, isExpanded, (String) group);
  }

  @Override
  public boolean matchesChild(CharSequence constraint, Object item) {
    return matchesFilter(constraint, (User) item);
  }

  @Override
  public View newChildView(Context context, Object item, ViewGroup parent) {
    return createContactView(context, (User) item, parent);
  }

  private class GroupIndicatorHolder {
    TextView titleView;

    public GroupIndicatorHolder(View view) {
      titleView = view.findViewById(R.id.groupTitleTv);
    }
  }

  public View createIndicatorView(Context context, String group, ViewGroup parent) {
    View view = LayoutInflater.from(context).inflate(R.layout.qlt_adapter_view_group_indicator, null);
    // The holder is stored under the R.id.holder tag key, so bindIndicator must read back the same
    // key.
    view.setTag(R.id.holder, new GroupIndicatorHolder(view));
    return view;
  }

  public void bindIndicator(View view, Context context, boolean isExpanded, String group) {
    GroupIndicatorHolder holder = (GroupIndicatorHolder) view.getTag(R.id.holder);
    holder.titleView.setText(group);
  }

  private class ContactViewHolder {
    TextView nameView;
    ImageView iconView;
    CheckBox checkBox;

    public ContactViewHolder(View view) {
      nameView = view.findViewById(R.id.nameTv);
      iconView = view.findViewById(R.id.iconIv);
      checkBox = view.findViewById(R.id.memberCb);
    }
  }

  public View createContactView(Context context, User item, ViewGroup parent) {
    View view;
    if (mode == 0) {
      view = LayoutInflater.from(context).inflate(R.layout.qlt_adapter_view_contacts, null);
    } else {
      view = LayoutInflater.from(context).inflate(R.layout.qlt_adapter_view_pick_contacts, null);
    }
    view.setTag(R.id.holder, new ContactViewHolder(view));
    return view;
  }

  public void bindContact(View view, Context context, User item) {
    ContactViewHolder holder = (ContactViewHolder) view.getTag(R.id.holder);
    holder.nameView.setText(Db4oManager.getSession().userManager.getUserShowName(item));
    AvatarImageLoader.loadDefaultAvatar(context, holder.iconView, item.getIcon());
    if (mode == 1) {
      int userId = item.getId();
      if (selectedContacts != null) {
        // A contact counts as checked when its id is in either the removed or the added id list of
        // the source.
        if (selectedContacts.getRemovedIds().contains(Integer.valueOf(userId))
          || selectedContacts.getAddedIds().contains(Integer.valueOf(userId))) {
          holder.checkBox.setChecked(true);
        } else {
          holder.checkBox.setChecked(false);
        }
      }
    }
  }

  public boolean matchesFilter(CharSequence constraint, User contact) {
    String keyword = constraint.toString();

    // An empty keyword matches every contact; otherwise the match is a case-insensitive substring
    // test on the full name, e.g. "li" matches a name containing "Li".
    return keyword.isEmpty()
      || Db4oManager.getSession().userManager.getUserAllName(contact).toLowerCase().contains(keyword.toLowerCase());
  }

  /**
   * A null list still yields an empty, sorted index that replaces the shown data; sorting runs
   * before updateData so the groups arrive in order.
   */
  public void buildIndex(List<User> contacts) {
    MultiValueMap<String, User> entityIndex = new MultiValueMap<>();

    if (contacts != null) {
      for (int i = 0; i < contacts.size(); i++) {
        addToIndex(entityIndex, contacts.get(i));
      }
    }

    sortIndex(entityIndex);

    updateData(entityIndex);
  }

  // Groups a contact under the upper-case initial of its shown name, its pinyin initial, or "#"
  private void addToIndex(MultiValueMap<String, User> entityIndex, User contact) {
    // Reads the first UTF-16 unit of the shown name, so the name must not be empty.
    int c = Db4oManager.getSession().userManager.getUserShowName(contact).charAt(0);

    String key = null;

    // 97 to 122 are 'a' to 'z', and subtracting 32 gives the upper-case letter, e.g. 'm' (109)
    // becomes 'M' (77); 65 to 90 are already 'A' to 'Z'.
    if (c >= 97 && c <= 122) {
      key = String.valueOf((char) (c - 32));
    } else if (c >= 65 && c <= 90) {
      key = String.valueOf((char) c);
    } else {
      // Any other character, such as a digit or a Chinese character, goes through the pinyin
      // lookup, and no pinyin means the "#" group.
      String py = pinyinInitial((char) c);
      if (py == null) {
        key = "#";
      } else {
        // pinyinInitial already upper-cases, so this normally lands in the A to Z branch; an
        // initial that is not a letter still falls back to "#".
        c = py.charAt(0);
        if (c >= 97 && c <= 122) {
          key = String.valueOf((char) (c - 32));
        } else if (c >= 65 && c <= 90) {
          key = String.valueOf((char) c);
        }  else {
          key = "#";
        }
      }
    }

    entityIndex.put(key, contact);
  }

  /**
   * Returns the upper-cased first character of the pinyin for c, or null when the lookup has none.
   */
  private String pinyinInitial(char c) {
    String py = PinyinLookup.toPinyin(c);
    if (py == null) {
      return null;
    } else {
      return String.valueOf(py.charAt(0)).toUpperCase();
    }
  }

  public void sortIndex(MultiValueMap<String, User> entityIndex) {
    // One Chinese-locale collator is created here and shared by every name comparison below, so it
    // is declared final for the inner class.
    final Collator collator = Collator.getInstance(Locale.CHINA);

    List<String> keys = entityIndex.getKeys();

    // Letter keys come before non-letter keys such as "#", and within each class keys follow
    // character code, e.g. "#" against "A" returns 1 so "#" sorts last, and "B" against "D" gives
    // 66 - 68 = -2.
    Collections.sort(keys, new Comparator() {
      @Override
      public int compare(Object o1, Object o2) {
        return compareInitials((String) o1, (String) o2);
      }

      public int compareInitials(String o1, String o2) {
        char c1 = o1.charAt(0);
        char c2 = o2.charAt(0);

        if (StringUtils.isLetter(c1) && !StringUtils.isLetter(c2)) {
          return -1;
        } else if (!StringUtils.isLetter(c1) && StringUtils.isLetter(c2)) {
          return 1;
        } else {
          return c1 - c2;
        }
      }
    });

    // Each group's user list is sorted in place by shown name with the shared collator.
    for (int i = 0; i < entityIndex.getKeyCount(); i++) {
      List<User> contacts = entityIndex.getValuesAt(i);
      Collections.sort(contacts, new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
          return compareNames((User) o1, (User) o2);
        }

        public int compareNames(User o1, User o2) {
          return collator.compare(
            Db4oManager.getSession().userManager.getUserShowName(o1),
            Db4oManager.getSession().userManager.getUserShowName(o2)
          );
        }
      });
    }
  }
}
