/*
 * A composition parent nested under an ActiveComposer. It hands compose, invalidation,
 * unregistration and the coroutine context to the owner's parent, while beginComposing and
 * endComposing raise and lower the owner's composingDepth, so the two must be called in pairs.
 * Composers registered here wait in pendingScopes, and sets passed to recordSet are kept.
 * Unregistering one composer, or flushing all pending ones, removes each such composer's
 * trackedKey from every recorded set.
 */
package unnamed;

import androidx.compose.runtime.ParcelableSnapshotMutableState;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.coroutines.CoroutineContext;

public final class ComposeRecomposerScope extends CompositionParent {
   public final ActiveComposer owner;
   public final int id;
   public final boolean inlineEnabled;
   /**
    * Keeps insertion order, and a composer registered twice is held once.
    */
   public final LinkedHashSet pendingScopes;
   /**
    * Stays null until the first recordSet; while it is null both purge paths skip the key removal.
    */
   public HashSet recordedSets;
   public final ParcelableSnapshotMutableState stateValue;


   public ComposeRecomposerScope(ActiveComposer owner, int id, boolean inlineEnabled) {
      this.owner = owner;
      this.id = id;
      this.inlineEnabled = inlineEnabled;
      this.pendingScopes = new LinkedHashSet();
      // The local map starts as LocalMap.EMPTY under the default policy, and getLocalMap reads it
      // back with a cast.
      this.stateValue = StateFactory.mutableState(LocalMap.EMPTY, StatePolicies.DEFAULT);
   }

   @Override
   public void compose(CompositionHandle composition, Content content) {
      this.owner.parent.compose(composition, content);
   }

   @Override
   public void endComposing() {
      ActiveComposer composer;
      composer = this.owner;
      composer.composingDepth--;
   }

   @Override
   public boolean isInlineEnabled() {
      return this.inlineEnabled;
   }

   @Override
   public LocalMap getLocalMap() {
      ParcelableSnapshotMutableState state = this.stateValue;
      return (LocalMap)state.getValue();
   }

   @Override
   public int getId() {
      return this.id;
   }

   @Override
   public CoroutineContext getCoroutineContext() {
     return this.owner.parent.getCoroutineContext();
   }

   @Override
   public void invalidate(CompositionHandle composition) {
      ActiveComposer composer;
      composer = this.owner;
      // Invalidates the owner's own composition first and then the given one, even when they are
      // the same object.
      composer.parent.invalidate(composer.composition);
      composer.parent.invalidate(composition);
   }

   @Override
   public void recordSet(Set set) {
      HashSet sets = this.recordedSets;
      if (sets == null) {
         sets = new HashSet();
         this.recordedSets = sets;
      }

      sets.add(set);
   }

   @Override
   public void registerComposer(ActiveComposer scope) {
      this.pendingScopes.add(scope);
   }

   @Override
   public void beginComposing() {
      ActiveComposer composer;
      composer = this.owner;
      composer.composingDepth++;
   }

   @Override
   public void unregisterComposer(ActiveComposer scope) {
      HashSet sets = this.recordedSets;
      if (sets != null) {
         Iterator setIterator = sets.iterator();

         while(setIterator.hasNext()) {
            ((Set)setIterator.next()).remove(scope.trackedKey);
         }
      }

      // The composer leaves pendingScopes only after its key is purged, so a later
      // flushPendingScopes no longer visits it.
      CollectionCasts.asMutable(this.pendingScopes).remove(scope);
   }

   @Override
   public void unregisterComposition(CompositionHandle composition) {
      this.owner.parent.unregisterComposition(composition);
   }

   public final void flushPendingScopes() {
      LinkedHashSet scopes = this.pendingScopes;
      if (!scopes.isEmpty()) {
         HashSet sets = this.recordedSets;
         if (sets != null) {
            Iterator scopeIterator = scopes.iterator();

            while(scopeIterator.hasNext()) {
               ActiveComposer scope = (ActiveComposer)scopeIterator.next();
               Iterator setIterator = sets.iterator();

               while(setIterator.hasNext()) {
                  ((Set)setIterator.next()).remove(scope.trackedKey);
               }
            }
         }

         // The pending set is cleared even when no sets were recorded.
         scopes.clear();
      }

   }
}
