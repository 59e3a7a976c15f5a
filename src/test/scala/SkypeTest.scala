/*
 * Checks each Skype call against the in-memory SkypeClient by comparing the raw reply strings it
 * returns. The helpers below parse those replies. SkypeClient keeps its state from one test to the
 * next, so each test uses its own user names.
 */
import org.junit.Test
import org.junit.Assert.assertEquals
import Skype._

class SkypeTest {
  /**
   * Sending "hi" first makes the chat exist, under the name a direct message gives it.
   */
  private def chatWith(user: String) = { sendMessage(user, "hi"); Chat("#me/$" + user + ";1") }
  /**
   * Takes the message id from the reply's second word: "MESSAGE 7 STATUS SENDING" gives
   * ChatMessage("7").
   */
  private def sent(reply: String) = ChatMessage(reply.split(" ")(1))
  /**
   * Splits into at most four parts so that spaces stay in the value: "CHAT #x MEMBERS me eve"
   * gives "me eve".
   */
  private def value(reply: String) = reply.split(" ", 4)(3)

  @Test def sendsToAUser(): Unit =
    assertEquals(List(sent(sendMessage("amy", "hello"))), Chat("#me/$amy;1").getRecentChatMessages)

  @Test def sendsIntoAChat(): Unit = {
    assertEquals("to the chat", value(sent(sendChatMessage(chatWith("ben").id, "to the chat")).body))
    assertEquals("ERROR 105 Invalid chat name", sendChatMessage("#nobody", "lost"))
  }

  @Test def listsRecentChats(): Unit = {
    // Clearing the store drops chats that earlier tests created.
    SkypeClient.clear()
    assertEquals(Nil, searchRecentChats())
    val chats = List(chatWith("cal"), chatWith("dee"))
    // The chat posted to most recently comes first.
    assertEquals(chats.reverse, searchRecentChats())
  }

  @Test def readsAChat(): Unit = {
    val chat = chatWith("eve")
    assertEquals(List(chat.id, "me eve", "me"), List(chat.name, chat.getMembers, chat.getPosters).map(value))
  }

  @Test def listsRecentMessages(): Unit = {
    val chat = chatWith("fay")
    sendChatMessage(chat.id, "again")
    assertEquals(List("hi", "again"), chat.getRecentChatMessages.map(message => value(message.body)))
    assertEquals(Nil, Chat("#none").getRecentChatMessages)
  }

  @Test def readsAMessage(): Unit = {
    val message = sent(sendMessage("gus", "hey"))
    assertEquals(List("#me/$gus;1", "me"), List(message.chatName, message.fromHandle).map(value))
  }

  @Test def readsAUser(): Unit = {
    SkypeClient.set("USER", "hal", "FULLNAME" -> "Hal Berg")
    val user = User("hal")
    // A property that was never set reads as an empty string.
    assertEquals(List("hal", "Hal Berg", ""), List(user.handle, user.fullname, user.city).map(value))
  }

  @Test def keepsQuotesAndBackslashes(): Unit = {
    val text = "say \"hi\" \\o/"
    assertEquals(text, value(sent(sendMessage("ivy", text)).body))
  }
}
