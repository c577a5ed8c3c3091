package unnamed

import android.app.Application
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Base64

/**
 * A connection request through the Firestore stand-in, keyed with the community code's own keys
 * (PartnerInfo / ClientRecord, i.e. Partner.encrypt and decrypt): the request is written as
 * SearchPartnerDialog writes it, the asked user finds it with CommunityFragment's collection-group
 * query and reads it as SnapshotListener does, the sender reads its own request back as
 * CommunityCallback does, and nobody else can find or read it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommunityConnectionRuleTest {

    private fun signIn(subject: String, email: String): String {
        val payload = Base64.getUrlEncoder().withoutPadding()
            .encodeToString("{\"sub\":\"$subject\",\"email\":\"$email\"}".toByteArray())
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("h.$payload.s", null))
        return FirebaseAuth.getInstance().currentUser!!.uid
    }

    private fun <T> done(task: Task<T>): T {
        assertTrue(task.isComplete)
        return task.result
    }

    @Test
    fun requestIsFoundAndReadOnlyByTheAskedUser() {
        val db = FirebaseFirestore.getInstance()
        val trainer = PartnerInfo().apply { userName = "coach_anna"; givenName = "Anna"; familyName = "Berg" }
        trainer.uid = signIn("trainer-sub", "anna@mail.example")
        trainer.userId = "trainerDoc"
        val client = PartnerInfo().apply { userName = "runner_tom"; givenName = "Tom"; familyName = "Kalm" }
        client.uid = signIn("client-sub", "tom@mail.example")
        client.userId = "clientDoc"
        assertNotEquals(trainer.uid, client.uid)

        // The client asks the trainer to be its trainer (SearchPartnerDialog: a..e with the asked
        // user's name as seed, f..h with the sender's).
        val data = HashMap<String, Any>()
        data["a"] = PartnerInfo.buildKey(client.userName, trainer.userName)
        data["b"] = PartnerInfo.buildKey(client.givenName, trainer.userName)
        data["c"] = PartnerInfo.buildKey(client.familyName, trainer.userName)
        data["d"] = PartnerInfo.buildKey(client.uid, trainer.userName)
        data["e"] = PartnerInfo.buildKey(trainer.userName, trainer.userName)
        data["f"] = PartnerInfo.buildKey(trainer.userName, client.userName)
        data["g"] = PartnerInfo.buildKey(trainer.givenName, client.userName)
        data["h"] = PartnerInfo.buildKey(trainer.familyName, client.userName)
        data["i"] = FieldValue.serverTimestamp()
        data["j"] = 0
        data["m"] = 102
        done(FirestoreProvider.collection("Users").document(client.userId).collection("Connection").document().set(data))

        // The trainer's side (CommunityFragment.onStart): the key built from its own name.
        val found: QuerySnapshot = done(db.collectionGroup("Connection")
            .whereEqualTo("e", PartnerInfo.buildKey(trainer.userName, trainer.userName)).limit(5L).get(Source.SERVER))
        assertEquals(1, found.size())
        val doc = found.documents[0]
        val request = ClientRecord().apply {
            username = ClientRecord.decrypt(doc.getString("a")!!, trainer.userName)
            givenName = ClientRecord.decrypt(doc.getString("b")!!, trainer.userName)
            familyName = ClientRecord.decrypt(doc.getString("c")!!, trainer.userName)
            uid = ClientRecord.decrypt(doc.getString("d")!!, trainer.userName)
            path = doc.reference.path
            kind = doc.getLong("m")!!.toInt()
        }
        assertEquals("runner_tom", request.userName)
        assertEquals("Tom Kalm", request.getFullName())
        assertEquals(client.uid, request.uid)
        assertEquals(102, request.requestType)
        assertTrue(request.path.startsWith("Users/clientDoc/Connection/"))

        // The sender's own list (CommunityCallback kind 0): still open (j = 0), names read with its name.
        val mine = done(FirestoreProvider.collection("Users").document(client.userId).collection("Connection")
            .whereEqualTo("j", 0).limit(10L).get(Source.SERVER))
        assertEquals(1, mine.size())
        assertEquals("coach_anna", PartnerInfo.resolve(mine.documents[0].getString("f")!!, client.userName))

        // Another user neither finds the request nor reads it.
        val other = done(db.collectionGroup("Connection")
            .whereEqualTo("e", PartnerInfo.buildKey("someone_else", "someone_else")).limit(5L).get(Source.SERVER))
        assertTrue(other.isEmpty)
        assertNotEquals("runner_tom", PartnerInfo.makeKey(doc.getString("a")!!, "someone_else"))
    }
}
