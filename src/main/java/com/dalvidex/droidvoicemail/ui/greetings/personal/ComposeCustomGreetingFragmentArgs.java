/*
 * Holds the one optional greeting argument for the custom greeting compose screen and converts it
 * to and from a Bundle. fromBundle reads the Bundle the navigation component delivers, and
 * toBundle writes the same key back. The Builder starts empty or copies an existing instance, and
 * build produces a new instance from a copy of its map that offers no setters.
 */
package com.dalvidex.droidvoicemail.ui.greetings.personal;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import com.dalvidex.droidvoicemail.data.Greeting;

import java.io.Serializable;
import java.util.HashMap;

public class ComposeCustomGreetingFragmentArgs implements NavArgs {
  /**
   * Keyed by argument name. Whether the "greeting" key exists matters to equals and toBundle, not
   * only its value.
   */
  private final HashMap arguments = new HashMap();

  private ComposeCustomGreetingFragmentArgs() {
  }

  private ComposeCustomGreetingFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static ComposeCustomGreetingFragmentArgs fromBundle(@NonNull Bundle bundle) {
    ComposeCustomGreetingFragmentArgs __result = new ComposeCustomGreetingFragmentArgs();
    // Sets the class loader before reading, so the Bundle can rebuild the app's own Greeting class
    // from its stored form.
    bundle.setClassLoader(ComposeCustomGreetingFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("greeting")) {
      // Throws UnsupportedOperationException if Greeting is neither Parcelable nor Serializable,
      // because such a type cannot travel in a Bundle.
      if (Parcelable.class.isAssignableFrom(Greeting.class) || Serializable.class.isAssignableFrom(Greeting.class)) {
        Greeting greeting = (Greeting) bundle.get("greeting");
        __result.arguments.put("greeting", greeting);
      } else {
        throw new UnsupportedOperationException(Greeting.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // A missing key is stored as an explicit null. Every instance from fromBundle therefore has
      // the key, and equals treats it like one whose Bundle held a null greeting.
      __result.arguments.put("greeting", null);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public Greeting getGreeting() {
    return (Greeting) arguments.get("greeting");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("greeting")) {
      Greeting greeting = (Greeting) arguments.get("greeting");
      // A null greeting always takes this branch, whatever Greeting's type, because putParcelable
      // accepts null.
      if (Parcelable.class.isAssignableFrom(Greeting.class) || greeting == null) {
        __result.putParcelable("greeting", (Parcelable) Parcelable.class.cast(greeting));
      } else if (Serializable.class.isAssignableFrom(Greeting.class)) {
        __result.putSerializable("greeting", (Serializable) Serializable.class.cast(greeting));
      } else {
        throw new UnsupportedOperationException(Greeting.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // Reached only when the map lacks the key, as with a Builder built without setGreeting. A
      // null entry is still written, so the receiver finds the key.
      __result.putSerializable("greeting", null);
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    ComposeCustomGreetingFragmentArgs that = (ComposeCustomGreetingFragmentArgs) object;
    // Key presence counts. An instance built without setGreeting is not equal to one from
    // fromBundle with no greeting, even though both return null from getGreeting.
    if (arguments.containsKey("greeting") != that.arguments.containsKey("greeting")) {
      return false;
    }
    if (getGreeting() != null ? !getGreeting().equals(that.getGreeting()) : that.getGreeting() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // A null greeting gives 31*1+0 = 31. Leaving key presence out of the hash still keeps equal
    // objects at equal hashes.
    result = 31 * result + (getGreeting() != null ? getGreeting().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ComposeCustomGreetingFragmentArgs{"
        + "greeting=" + getGreeting()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    public Builder() {
    }

    public Builder(ComposeCustomGreetingFragmentArgs original) {
      // Copies the entries, so later setGreeting calls on this Builder do not change the original.
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    public ComposeCustomGreetingFragmentArgs build() {
      // The constructor copies the map again, so the Builder can still be changed and reused after
      // build.
      ComposeCustomGreetingFragmentArgs result = new ComposeCustomGreetingFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setGreeting(@Nullable Greeting greeting) {
      this.arguments.put("greeting", greeting);
      return this;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public Greeting getGreeting() {
      return (Greeting) arguments.get("greeting");
    }
  }
}
