/*
 * Immutable options holding one optional API name, created through the nested builder and exported
 * as an Android Bundle; equality and hashing depend on that name alone.
 */
package unnamed;

import android.os.Bundle;

public class ApiOptions implements ApiDefinition.Options {

  /**
   * Built with no name set, so its bundle is empty.
   */
  public static final ApiOptions DEFAULT = builder().build();

  private final String apiName;

  /**
   * The marker argument is ignored; only the name is kept.
   */
  ApiOptions(String str, OptionsMarker marker) {
    this.apiName = str;
  }

  public static Builder builder() {
    return new Builder( null);
  }

  public final Bundle toBundle() {
    Bundle bundle = new Bundle();
    String str = this.apiName;
    // A null name leaves the "api" key out entirely rather than storing null.
    if (str != null) {
      bundle.putString("api", str);
    }
    return bundle;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof ApiOptions)) {
      return false;
    }
    ApiOptions other = (ApiOptions) obj;
    return EqualityUtils.equal(this.apiName, other.apiName);
  }

  @Override
  public final int hashCode() {
    return EqualityUtils.hash(this.apiName);
  }

  public static class Builder {

    private String apiName;

    Builder(final BuilderMarker marker) {

    }

    public ApiOptions build() {
      return new ApiOptions(  apiName, null);
    }

    public Builder setApi(String str) {

      this.apiName = str;
      return this;
    }
  }

}
