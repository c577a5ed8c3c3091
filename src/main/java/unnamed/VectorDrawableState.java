/*
 * Holds the state of a vector drawable, a tree of groups and paths with its viewport size, base
 * size and root alpha, and renders that tree onto a canvas. drawGroup walks the tree depth first,
 * passing each group's combined matrix down to its children and scaling viewport units to the
 * requested pixel size. fillPath, strokePath, finalMatrix and the lazily created paints and
 * PathMeasure are scratch objects shared by every path, so their contents are overwritten for each
 * path drawn. The copy constructor builds a new root group from the source's and copies both
 * paths.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.Shader;

import java.util.ArrayList;

public final class VectorDrawableState {
   /**
    * Shared by all instances as a static field, so it must stay unmodified.
    */
   public static final Matrix identityMatrix = new Matrix();
   public float baseHeight = 0.0F;
   public float baseWidth = 0.0F;
   public String cachedRootName = null;
   public Boolean cachedRootSupportsCaching = null;
   public Paint fillPaint;
   public final Path fillPath;
   public PathMeasure pathMeasure;
   public Paint strokePaint;
   public final Path strokePath;
   public final Matrix finalMatrix = new Matrix();
   public final qn namedNodes = new qn(0);
   /**
    * Root opacity in the 0-255 range; getAlpha and setAlpha convert it to and from a 0-1 float.
    */
   public int rootAlpha = 255;
   public final VectorGroup rootGroup;
   public float viewportHeight = 0.0F;
   public float viewportWidth = 0.0F;

   public VectorDrawableState() {
      this.rootGroup = new VectorGroup();
      this.fillPath = new Path();
      this.strokePath = new Path();
   }

   public VectorDrawableState(VectorDrawableState other) {
      // The new root group is built from the source's with this copy's namedNodes; both paths are
      // copied with Path's copy constructor, and the scalar fields are carried over.
      this.rootGroup = new VectorGroup(other.rootGroup, this.namedNodes);
      this.fillPath = new Path(other.fillPath);
      this.strokePath = new Path(other.strokePath);
      this.baseWidth = other.baseWidth;
      this.baseHeight = other.baseHeight;
      this.viewportWidth = other.viewportWidth;
      this.viewportHeight = other.viewportHeight;
      this.rootAlpha = other.rootAlpha;
      this.cachedRootName = other.cachedRootName;
      String rootName = other.cachedRootName;
      // A non-null root name maps to this new state in namedNodes.
      if (rootName != null) {
         this.namedNodes.put(rootName, this);
      }
      this.cachedRootSupportsCaching = other.cachedRootSupportsCaching;
   }

   public final void drawGroup(VectorGroup group, Matrix parentMatrix, Canvas canvas, int width, int height) {
      Matrix stackedMatrix = group.stackedMatrix;
      ArrayList children = group.children;
      // stackedMatrix becomes the parent matrix times the local one: preConcat applies the group's
      // local transform first, so children inherit the whole chain.
      stackedMatrix.set(parentMatrix);
      Matrix groupMatrix = group.stackedMatrix;
      groupMatrix.preConcat(group.localMatrix);
      // A ClipPath child narrows the clip only for the rest of this group's drawing, and restore
      // drops that clip.
      canvas.save();
      for (int index = 0; index < children.size(); index++) {
         VectorNode node = (VectorNode) children.get(index);
         if (node instanceof VectorGroup) {
            drawGroup((VectorGroup) node, groupMatrix, canvas, width, height);
         } else if (node instanceof VectorPath) {
            VectorPath vectorPath = (VectorPath) node;
            // Example: a 24×24 viewport drawn at 48×72 gives scaleX 2, scaleY 3 and minScale 2.
            float scaleX = width / viewportWidth;
            float scaleY = height / this.viewportHeight;
            float minScale = Math.min(scaleX, scaleY);
            // finalMatrix is the group matrix followed by the viewport scale; it places both the
            // path and any shader.
            Matrix matrix = this.finalMatrix;
            matrix.set(groupMatrix);
            matrix.postScale(scaleX, scaleY);
            // Derive the matrix scale from the transformed unit vectors
            float[] unitVectors = {0.0F, 1.0F, 1.0F, 0.0F};
            groupMatrix.mapVectors(unitVectors);
            // mapVectors ignores translation; the cross product of the mapped unit vectors is the
            // area scale, and dividing it by the longer length gives one stroke scale. Example: a
            // uniform scale of 2 gives lengths 2 and cross product magnitude 4, so matrixScale is
            // 2.
            float firstLength = (float) Math.hypot(unitVectors[0], unitVectors[1]);
            float secondLength = (float) Math.hypot(unitVectors[2], unitVectors[3]);
            float crossProduct = unitVectors[0] * unitVectors[3] - unitVectors[1] * unitVectors[2];
            float maxLength = Math.max(firstLength, secondLength);
            float matrixScale;
            if (maxLength > 0.0F) {
               matrixScale = Math.abs(crossProduct) / maxLength;
            } else {
               matrixScale = 0.0F;
            }
            // A matrix that collapses area to zero draws nothing for this path.
            if (matrixScale != 0.0F) {
               Path path = this.fillPath;
               path.reset();
               PathDataNode[] nodes = vectorPath.nodes;
               if (nodes != null) {
                  PathDataNode.toPath(nodes, path);
               }
               Path renderPath = this.strokePath;
               renderPath.reset();
               // A clip path is never painted: it is transformed into renderPath and intersected
               // with the canvas clip.
               if (vectorPath instanceof ClipPath) {
                  renderPath.setFillType(vectorPath.fillRule == 0 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD);
                  renderPath.addPath(path, matrix);
                  canvas.clipPath(renderPath);
               } else {
                  FullPath fullPath = (FullPath) vectorPath;
                  float trimStart = fullPath.trimPathStart;
                  // Trimming runs only when the range is not the full 0 to 1; the offset shifts
                  // both ends and % 1.0 wraps them. Example: start 0.8, end 1.0, offset 0.1 gives
                  // 0.9 and 0.1, so the path is drawn from 90% to the end and then from 0 to 10%.
                  if (trimStart != 0.0F || fullPath.trimPathEnd != 1.0F) {
                     float trimOffset = fullPath.trimPathOffset;
                     float start = (trimStart + trimOffset) % 1.0F;
                     float end = (fullPath.trimPathEnd + trimOffset) % 1.0F;
                     if (this.pathMeasure == null) {
                        this.pathMeasure = new PathMeasure();
                     }
                     // With forceClosed false, the measured length follows the path as given, with
                     // no added closing segment.
                     this.pathMeasure.setPath(path, false);
                     float length = this.pathMeasure.getLength();
                     float startDistance = start * length;
                     float endDistance = end * length;
                     // The path is cleared and refilled with only the kept segments.
                     path.reset();
                     PathMeasure measure = this.pathMeasure;
                     if (startDistance > endDistance) {
                        measure.getSegment(startDistance, length, path, true);
                        this.pathMeasure.getSegment(0.0F, endDistance, path, true);
                     } else {
                        measure.getSegment(startDistance, endDistance, path, true);
                     }
                     path.rLineTo(0.0F, 0.0F);
                  }
                  renderPath.addPath(path, matrix);
                  ColorSource fillColor = fullPath.fillColor;
                  // The fill is drawn only when there is a shader or a nonzero color; color 0 with
                  // no shader skips painting.
                  if ((Shader) fillColor.shader != null || fillColor.color != 0) {
                     if (this.fillPaint == null) {
                        (this.fillPaint = new Paint(1)).setStyle(Paint.Style.FILL);
                     }
                     Paint paint = this.fillPaint;
                     Shader shader = (Shader) fillColor.shader;
                     if (shader != null) {
                        // The shader gets finalMatrix, so its pattern follows the same transform
                        // as the path, and fillAlpha scaled to 0-255 sets its opacity.
                        shader.setLocalMatrix(matrix);
                        paint.setShader(shader);
                        paint.setAlpha(Math.round(fullPath.fillAlpha * 255.0F));
                     } else {
                        paint.setShader(null);
                        paint.setAlpha(255);
                        int color = fillColor.color;
                        float alpha = fullPath.fillAlpha;
                        PorterDuff.Mode tintMode = VectorDrawableHelper.defaultTintMode;
                        // The color's own alpha is multiplied by fillAlpha and kept in the top
                        // byte. Example: 0x80FF0000 with fillAlpha 0.5 gives alpha 64, so the
                        // color becomes 0x40FF0000.
                        paint.setColor(color & 0xffffff | (int) (Color.alpha(color) * alpha) << 24);
                     }
                     // The color filter is cleared every time because the paint is shared across
                     // paths.
                     paint.setColorFilter(null);
                     renderPath.setFillType(fullPath.fillRule == 0 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD);
                     canvas.drawPath(renderPath, paint);
                  }
                  ColorSource strokeColor = fullPath.strokeColor;
                  if ((Shader) strokeColor.shader != null || strokeColor.color != 0) {
                     if (this.strokePaint == null) {
                        (this.strokePaint = new Paint(1)).setStyle(Paint.Style.STROKE);
                     }
                     Paint paint = this.strokePaint;
                     Paint.Join join = fullPath.strokeLineJoin;
                     // When the path leaves join or cap null, the shared paint keeps whatever
                     // value it was last given.
                     if (join != null) {
                        paint.setStrokeJoin(join);
                     }
                     Paint.Cap cap = fullPath.strokeLineCap;
                     if (cap != null) {
                        paint.setStrokeCap(cap);
                     }
                     paint.setStrokeMiter(fullPath.strokeMiterLimit);
                     Shader shader = (Shader) strokeColor.shader;
                     if (shader != null) {
                        shader.setLocalMatrix(matrix);
                        paint.setShader(shader);
                        paint.setAlpha(Math.round(fullPath.strokeAlpha * 255.0F));
                     } else {
                        paint.setShader(null);
                        paint.setAlpha(255);
                        int color = strokeColor.color;
                        float alpha = fullPath.strokeAlpha;
                        PorterDuff.Mode tintMode = VectorDrawableHelper.defaultTintMode;
                        // Same alpha blending as the fill color, using strokeAlpha.
                        paint.setColor(color & 0xffffff | (int) (Color.alpha(color) * alpha) << 24);
                     }
                     paint.setColorFilter(null);
                     // Stroke width scales with both the viewport and the group transform.
                     // Example: width 1, minScale 2 and matrixScale 3 give 6.
                     paint.setStrokeWidth(fullPath.strokeWidth * (minScale * matrixScale));
                     canvas.drawPath(renderPath, paint);
                  }
               }
            }
         }
      }
      canvas.restore();
   }

   public float getAlpha() {
      // Example: rootAlpha 128 gives about 0.502.
      return (float)this.getRootAlpha() / 255.0F;
   }

   public int getRootAlpha() {
      return this.rootAlpha;
   }

   public void setAlpha(float alpha) {
      // The cast truncates, so 0.5 gives 127, and values outside 0-1 are not clamped.
      this.setRootAlpha((int)(alpha * 255.0F));
   }

   public void setRootAlpha(int rootAlpha) {
      this.rootAlpha = rootAlpha;
   }
}
