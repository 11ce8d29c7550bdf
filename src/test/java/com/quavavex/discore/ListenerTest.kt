/*
 * Exercises the event helpers on API, whose handle passes each event to every listener in
 * registration order before returning, so results can be asserted right after. The timeout cases
 * wait on expectationPool, where the timeout actions run, and JUnit's fresh instance per test
 * gives each test its own JDA.
 */
package com.quavavex.discore

import com.quavavex.discore.extenstions.event.expect
import com.quavavex.discore.extenstions.event.expectationPool
import com.quavavex.discore.extenstions.event.listener
import com.quavavex.discore.extenstions.event.on
import com.quavavex.discore.extenstions.event.unregister
import net.dv8tion.jda.api.JDABuilder
import net.dv8tion.jda.api.entities.Guild
import net.dv8tion.jda.api.entities.Member
import net.dv8tion.jda.api.entities.Message
import net.dv8tion.jda.api.entities.TextChannel
import net.dv8tion.jda.api.entities.User
import net.dv8tion.jda.api.events.GenericEvent
import net.dv8tion.jda.api.events.channel.text.GenericTextChannelEvent
import net.dv8tion.jda.api.events.guild.GenericGuildEvent
import net.dv8tion.jda.api.events.guild.member.GenericGuildMemberEvent
import net.dv8tion.jda.api.events.message.GenericMessageEvent
import net.dv8tion.jda.api.events.message.guild.GenericGuildMessageEvent
import net.dv8tion.jda.api.events.user.GenericUserEvent
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class ListenerTest {

    private val alice = User(1, "alice")
    private val bob = User(2, "bob")
    private val guild: Guild

    init {
        API = JDABuilder.createDefault("token").build()
        guild = API.guilds.first()
    }

    /** Waits until the timeout checks scheduled so far have run */
    private fun awaitTimeouts(timedOut: CountDownLatch) {
        assertTrue(timedOut.await(5, TimeUnit.SECONDS))
        // The latch falls inside the timeout action, perhaps before the expectation is removed;
        // awaiting an empty task queued afterwards lets the removal finish first.
        expectationPool.submit {}.get()
    }

    @Test
    fun `on passes the events of its type that its predicate lets through, until unregistered`() {
        val seen = mutableListOf<String>()
        val all = API.on<GenericUserEvent> { seen += it.user.name }
        API.on<GenericUserEvent>({ it.user == alice }) { seen += "only ${it.user.name}" }
        val built = listener<GenericUserEvent> { seen += "built" }
        // Alice's event reaches all and the alice filter, adding "alice" then "only alice"; built
        // is not registered yet, and the guild event fails the type check.
        API.handle(GenericUserEvent(alice))
        API.handle(GenericGuildEvent(guild))
        all.unregister()
        API.addEventListener(built)
        // all is gone and bob fails the filter, so only built adds "built".
        API.handle(GenericUserEvent(bob))
        assertEquals(listOf("alice", "only alice", "built"), seen)
    }

    @Test
    fun `expect runs for the amount of matching events, or its timeout action runs and removes it`() {
        val seen = mutableListOf<String>()
        API.expect<GenericUserEvent>({ it.user == alice }, amount = 2) { seen += it.user.name }
        // The third alice event comes after the amount of two is used up, and bob's fails the
        // predicate.
        repeat(3) { API.handle(GenericUserEvent(alice)) }
        API.handle(GenericUserEvent(bob))
        assertEquals(listOf("alice", "alice"), seen)

        val timedOut = CountDownLatch(1)
        API.expect<GenericUserEvent>(amount = 2, timeout = 50, timeoutAction = { timedOut.countDown() }) { seen += "late" }
        API.handle(GenericUserEvent(bob))
        // Only one of two events came in time, so the timeout action still runs and the second bob
        // event finds nothing registered.
        awaitTimeouts(timedOut)
        API.handle(GenericUserEvent(bob))
        assertEquals(listOf("alice", "alice", "late"), seen)
    }

    @Test
    fun `an entity's on gets only that entity's events, and an event of another family unregisters it`() {
        val aliceMember = Member(guild, alice)
        val channel = TextChannel(5, guild)
        // Each pair is an event about the entity, then one about another of its kind; for the
        // channel, the other is a message in channel 8 of the same guild, so matching goes by
        // channel.
        val cases = listOf(
            alice to (GenericUserEvent(alice) to GenericUserEvent(bob)),
            aliceMember to (GenericGuildMemberEvent(aliceMember) to GenericGuildMemberEvent(Member(guild, bob))),
            Message(6) to (GenericMessageEvent("6") to GenericMessageEvent("7")),
            channel to (GenericTextChannelEvent(channel) to GenericGuildMessageEvent("6", TextChannel(8, guild))),
            guild to (GenericGuildEvent(guild) to GenericGuildEvent(Guild(2))),
        )
        for ((entity, events) in cases) {
            val seen = mutableListOf<GenericEvent>()
            entity.on<GenericEvent> { _, event -> seen += event }
            API.handle(events.first)
            API.handle(events.second)
            assertEquals(listOf(events.first), seen)
        }

        val seen = mutableListOf<GenericEvent>()
        alice.on<GenericEvent>({ true }) { _, event -> seen += event }
        // A guild event belongs to another family than a user's, so it removes alice's listener
        // although the predicate accepts it, and her event is then missed.
        API.handle(GenericGuildEvent(guild))
        API.handle(GenericUserEvent(alice))
        assertEquals(emptyList<GenericEvent>(), seen)
    }

    @Test
    fun `an entity's expect counts only that entity's events, and times out without them`() {
        val seen = mutableListOf<String>()
        alice.expect<GenericUserEvent>(amount = 2) { _, event -> seen += event.user.name }
        // Bob's events are not alice's, so they use up none of the two.
        repeat(2) { API.handle(GenericUserEvent(bob)) }
        repeat(3) { API.handle(GenericUserEvent(alice)) }
        assertEquals(listOf("alice", "alice"), seen)

        val timedOut = CountDownLatch(1)
        bob.expect<GenericUserEvent>(timeout = 50, timeoutAction = { timedOut.countDown() }) { _, _ -> seen += "bob" }
        // Alice's event does not count for bob, so his expectation times out and his later event
        // is missed.
        API.handle(GenericUserEvent(alice))
        awaitTimeouts(timedOut)
        API.handle(GenericUserEvent(bob))
        assertEquals(listOf("alice", "alice"), seen)
    }
}
