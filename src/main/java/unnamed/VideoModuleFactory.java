/*
 * Dependency-injection factory whose type, fixed at construction, selects which of nine static
 * VideoModuleInterface methods builds the object from the given DiConstructor. Each call invokes
 * that method again with the constructor it receives.
 */
package unnamed;

import com.smaato.sdk.core.di.ClassFactory;
import com.smaato.sdk.core.di.DiConstructor;
import com.smaato.sdk.video.framework.VideoModuleInterface;

public final class VideoModuleFactory implements ClassFactory<Object> {
  public final int type;

  public VideoModuleFactory(int i) {
    this.type = i;
  }

  @Override
  public Object get(DiConstructor diConstructor) {
    switch (this.type) {
      case 0:
        return VideoModuleInterface.t(diConstructor);
      case 1:
        return VideoModuleInterface.I(diConstructor);
      case 2:
        return VideoModuleInterface.a(diConstructor);
      case 3:
        return VideoModuleInterface.G(diConstructor);
      case 4:
        return VideoModuleInterface.x(diConstructor);
      case 5:
        return VideoModuleInterface.b(diConstructor);
      case 6:
        return VideoModuleInterface.e(diConstructor);
      case 7:
        return VideoModuleInterface.R(diConstructor);
      default:
        // Any type outside 0 to 7, negatives included, reaches this default.
        return VideoModuleInterface.o(diConstructor);
    }
  }
}
