// Example: uses Skype as a caller would, through the stand-ins in stubs/.
object Example extends App {
  SkypeClient.set("USER", "bob", "FULLNAME" -> "Bob Stone", "CITY" -> "Oslo")
  println(Skype.sendMessage("alice", "Hello Alice"))
  println(Skype.sendMessage("bob", "Hi \"Bob\""))
  val chats = Skype.searchRecentChats()
  println(chats)
  println(Skype.sendChatMessage(chats.last.id, "Lunch?"))
  for (chat <- chats) {
    println(chat.getMembers)
    for (message <- chat.getRecentChatMessages) println(message.body + " / " + message.fromHandle)
  }
  val bob = Skype.User("bob")
  Seq(bob.handle, bob.fullname, bob.city).foreach(println)
}
