/*
 * Records one move as a board position paired with the character of its player.
 */
package caro;

public class Step
{
	public Position p;
	public char CurrentPlayer;
	
	public Step()
	{
		p = new Position(-1, -1);
		CurrentPlayer = ' ';
	}

	public Step(Position position, char player)
	{
		CurrentPlayer = player;
		p = new Position();
		p.Set(position);
	}
}
